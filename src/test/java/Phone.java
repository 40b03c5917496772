import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test harness: runs ShinyDiscoBalls_N40 in MicroEmulator's headless host, presses keys through
 * the emulator and runs frames on its event thread.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static ShinyDiscoBalls_N40 midlet;
	static Image screen;

	/** Starts the MIDlet afresh with an empty record store; the ticker is stopped unless asked for. */
	static ShinyDiscoBalls_N40 start(boolean ticking) throws Exception {
		if (midlet != null) {
			MIDletBridge.getRecordStoreManager().deleteStores();
		}
		return restart(ticking);
	}

	/** Starts the MIDlet again on the same record store, as the phone does at the next start. */
	static ShinyDiscoBalls_N40 restart(boolean ticking) throws Exception {
		ShinyDiscoBalls_N40 previous = midlet;
		if (previous == null) {
			Thread host = new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "ShinyDiscoBalls_N40"}));
			host.setDaemon(true);
			host.start();
		} else {
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		long end = System.currentTimeMillis() + 20000;
		while (!(MIDletBridge.getCurrentMIDlet() instanceof ShinyDiscoBalls_N40) || MIDletBridge.getCurrentMIDlet() == previous
				|| ((ShinyDiscoBalls_N40) MIDletBridge.getCurrentMIDlet()).menu == null
				|| ((ShinyDiscoBalls_N40) MIDletBridge.getCurrentMIDlet()).display.getCurrent() == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the MIDlet did not start");
			}
			Thread.sleep(20);
		}
		midlet = (ShinyDiscoBalls_N40) MIDletBridge.getCurrentMIDlet();
		if (!ticking) {
			midlet.ticker.running = false;
			midlet.ticker.join();
		}
		screen = Image.createImage(midlet.screenWidth, midlet.screenHeight);
		settle();
		return midlet;
	}

	/** Presses keys as the phone does: each goes to the current screen on the event thread. */
	static void press(int... keys) throws Exception {
		for (int key : keys) {
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
			settle();
		}
	}

	/** Runs frames of the game screen; the last one stays in screen. */
	static void frames(int count) throws Exception {
		onPhone(() -> {
			for (int i = 0; i < count; i++) {
				midlet.game.paint(screen.getGraphics());
			}
		});
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static Displayable current() {
		return midlet.display.getCurrent();
	}

	/** From the menu into play, on a known board with the cursor on one cell. */
	static void play(int[][] board, int col, int row) throws Exception {
		if (current() != midlet.game) {
			press(FIRE);
		}
		onPhone(() -> {
			midlet.game.grid = board;
			midlet.game.cursorCol = col;
			midlet.game.cursorRow = row;
		});
	}

	/** A board with no pair, in colours 2..5 going round; tests lay their groups in colour 1. */
	static int[][] noPairs() {
		int[][] board = new int[8][9];
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 9; j++) {
				board[i][j] = 2 + (i + 2 * j) % 4;
			}
		}
		return board;
	}

	/** Plays a game whose only group is the whole column 0, worth 64, to its banner. */
	static void clearToTheEnd() throws Exception {
		int[][] board = noPairs();
		for (int i = 0; i < 8; i++) {
			board[i][0] = 1;
		}
		play(board, 0, 0);
		press(FIRE);
		frames(60);
	}

	/** Runs r on the event thread, after every event queued so far. */
	static void onPhone(Runnable r) throws Exception {
		Throwable[] failure = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(() -> {
			try {
				r.run();
			} catch (Throwable e) {
				failure[0] = e;
			}
			done.countDown();
		});
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("the event thread did not answer");
		}
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	/** Waits until the events that the queued ones queue in turn (show, hide, paint) have run. */
	static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			onPhone(() -> { });
		}
	}

	static final int KEY_NUM2 = Canvas.KEY_NUM2, KEY_NUM4 = Canvas.KEY_NUM4, KEY_NUM5 = Canvas.KEY_NUM5,
			KEY_NUM6 = Canvas.KEY_NUM6, KEY_NUM8 = Canvas.KEY_NUM8, KEY_POUND = Canvas.KEY_POUND, KEY_STAR = Canvas.KEY_STAR;
}
