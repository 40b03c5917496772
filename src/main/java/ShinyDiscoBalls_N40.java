import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts. The first startApp builds the screens, deals the first board,
 * hands in the saved stats, starts the ticker and shows the main menu.
 */
public class ShinyDiscoBalls_N40 extends MIDlet{
	// The menu panel to draw: 13 main menu, 14 high scores, 15 in-game menu.
	static int currentPanel;
	Display display;
	MenuScreen menu;
	GameScreen game;
	ScoreEntry scoreEntry;
	FrameTicker ticker;
	int screenWidth;
	int screenHeight;

	protected void startApp(){
		if(display != null){
			return;
		}
		display = Display.getDisplay(this);
		menu = new MenuScreen(this);
		// The menu is a full-screen canvas, so it gives the whole screen's size.
		screenWidth = menu.getWidth();
		screenHeight = menu.getHeight();
		game = new GameScreen(this);
		game.resetGame();
		String stats = StatsStore.load();
		if(stats != null){
			game.parseStats(stats);
		}
		scoreEntry = new ScoreEntry(this);
		ticker = new FrameTicker(this);
		ticker.start();
		currentPanel = 13;
		display.setCurrent(menu);
	}

	protected void pauseApp(){
	}

	protected void destroyApp(boolean unconditional){
		ticker.running = false;
	}
}
