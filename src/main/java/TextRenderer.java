import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in white in the small font, which fits the stats screen's 10 px rows.
 */
final class TextRenderer{
	static void drawString(Graphics g, String text, int x, int y, int anchor){
		g.setColor(255,255,255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString(text, x, y, anchor);
	}
}
