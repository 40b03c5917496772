import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for the menus. ShinyDiscoBalls_N40.currentPanel picks what it draws: 13 the main menu,
 * 15 the in-game menu, 14 the high-score table.
 */
final class MenuScreen extends FullCanvas{
	ShinyDiscoBalls_N40 midlet;
	// Kept for good: the game's stats screen draws it too.
	Image footerImage;
	Image titleImage;
	// Slots 0-4 are the table, highest first. Slot 5 holds the score being entered.
	int[] highScores = new int[6];
	String[] highNames = {"---", "---", "---", "---", "---", "---"};
	int selected;

	public MenuScreen(ShinyDiscoBalls_N40 midlet){
		this.midlet = midlet;
		try{
			footerImage = Image.createImage("/footer.png");
		}
		catch(Exception e){
			System.out.println("Error in image loading"+e);
		}
	}
	public void showNotify(){
		// The game gives up its images first, so the two screens' image sets are never held
		// together.
		midlet.game.releaseImages();
		try{
			titleImage = Image.createImage("/title.png");
		}
		catch(Exception e){
			System.out.println("Error in image loading"+e);
		}
	}
	public void releaseImages(){
		titleImage = null;
	}
	public void paint(Graphics g){
		g.setColor(0,0,0);
		g.fillRect(0,0,getWidth(),getHeight());
		g.drawImage(titleImage, getWidth()/2, 10, Graphics.TOP|Graphics.HCENTER);
		g.drawImage(footerImage, getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.HCENTER);
		g.setColor(255,255,255);
		if(ShinyDiscoBalls_N40.currentPanel == 14){
			for(int i=0; i<5; i++){
				g.drawString((i+1)+". "+highNames[i]+"  "+highScores[i], 10, 40+(i*16), Graphics.TOP|Graphics.LEFT);
			}
			return;
		}
		String[] items = {(ShinyDiscoBalls_N40.currentPanel == 15) ? "Resume" : "Play", "High scores", "Exit"};
		for(int i=0; i<items.length; i++){
			g.setColor((i == selected) ? 0xFFFF00 : 0xFFFFFF);
			g.drawString(items[i], getWidth()/2, 50+(i*20), Graphics.TOP|Graphics.HCENTER);
		}
	}
	public void keyPressed(int keyCode){
		// Any key leaves the high-score table for the main menu.
		if(ShinyDiscoBalls_N40.currentPanel == 14){
			ShinyDiscoBalls_N40.currentPanel = 13;
			repaint();
			return;
		}
		switch(keyCode){
			case -1: // up
			case Canvas.KEY_NUM2:
				selected = (selected > 0) ? selected-1 : 2;
				break;
			case -2: // down
			case Canvas.KEY_NUM8:
				selected = (selected < 2) ? selected+1 : 0;
				break;
			case -5: // fire
			case Canvas.KEY_NUM5:
				switch(selected){
					case 0:
						// The game goes on as it stands: a finished game shows its stats screen.
						midlet.display.setCurrent(midlet.game);
						break;
					case 1:
						ShinyDiscoBalls_N40.currentPanel = 14;
						break;
					case 2:
						midlet.destroyApp(true);
						midlet.notifyDestroyed();
						break;
				}
				break;
		}
		repaint();
	}
}
