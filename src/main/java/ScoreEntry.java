import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the player's name and puts it, with the score in menu.highScores[5], into the
 * high-score table.
 */
final class ScoreEntry extends TextBox implements CommandListener{
	private final ShinyDiscoBalls_N40 midlet;

	ScoreEntry(ShinyDiscoBalls_N40 midlet){
		super("Your name", "", 10, TextField.ANY);
		this.midlet = midlet;
		addCommand(new Command("OK", Command.OK, 1));
		setCommandListener(this);
	}

	void show(){
		setString("");
		midlet.display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d){
		int[] scores = midlet.menu.highScores;
		String[] names = midlet.menu.highNames;
		// The new score goes above every entry it reaches. Lower entries move down and the last
		// drops off.
		int rank = 0;
		while(scores[rank] > scores[5]){
			rank++;
		}
		for(int i=4; i>rank; i--){
			scores[i] = scores[i-1];
			names[i] = names[i-1];
		}
		scores[rank] = scores[5];
		names[rank] = getString();
		ShinyDiscoBalls_N40.currentPanel = 14;
		midlet.display.setCurrent(midlet.menu);
	}
}
