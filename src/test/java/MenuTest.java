/*
 * Drives the menu screens and the score entry through Phone, as GameTest does the board. Scores
 * reach the table through ScoreEntry.commandAction, called on the event thread with the name
 * already set, since a headless run offers no keyboard to type it. The table's slot 5 carries the
 * score being entered, so tests can fill the table directly to steer where a score lands.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import org.microemu.MIDletBridge;

/** What the menu does: score entry and table, back to the menu, the in-game menu, exit. */
public class MenuTest {

	@Test
	public void aScoreThatReachesTheTableIsEnteredByNameAndANewBoardIsDealt() throws Exception {
		ShinyDiscoBalls_N40 midlet = Phone.start(false);
		Phone.clearToTheEnd();
		int[][] finished = midlet.game.grid;
		// The first fire leaves the finished board for the stats screen; the second, with 64 over
		// an empty table, opens the name entry.
		Phone.press(Phone.FIRE, Phone.FIRE);
		assertSame(midlet.scoreEntry, Phone.current());
		Phone.onPhone(() -> {
			midlet.scoreEntry.setString("ANN");
			// commandAction never reads its Command, so null stands in for the OK press.
			midlet.scoreEntry.commandAction(null, midlet.scoreEntry);
		});
		Phone.settle();
		assertSame(midlet.menu, Phone.current());
		assertEquals(14, ShinyDiscoBalls_N40.currentPanel);
		assertEquals("ANN", midlet.menu.highNames[0]);
		assertEquals(64, midlet.menu.highScores[0]);
		assertNotSame(finished, midlet.game.grid);
		assertEquals(0, midlet.game.score);
	}

	@Test
	public void aScoreBelowTheTableGoesStraightToANewBoard() throws Exception {
		ShinyDiscoBalls_N40 midlet = Phone.start(false);
		for (int i = 0; i < 5; i++) {
			midlet.menu.highScores[i] = 1000;
		}
		Phone.clearToTheEnd();
		Phone.press(Phone.FIRE, Phone.FIRE);
		assertSame(midlet.game, Phone.current());
		assertEquals(1000, midlet.menu.highScores[4]);
		// Column 8 was emptied by the shift at the end, so a ball there means a fresh board.
		assertTrue(midlet.game.grid[0][8] > 0);
	}

	@Test
	public void theRightSoftKeyOnTheStatsScreenSavesAndOpensTheMainMenu() throws Exception {
		ShinyDiscoBalls_N40 midlet = Phone.start(false);
		Phone.clearToTheEnd();
		Phone.press(Phone.FIRE, Phone.RIGHT_SOFT);
		assertSame(midlet.menu, Phone.current());
		assertEquals(13, ShinyDiscoBalls_N40.currentPanel);
		assertTrue(StatsStore.load().startsWith("@64/64*64~1("));
	}

	@Test
	public void starOpensTheInGameMenuAndResumeGoesBackToTheSameBoard() throws Exception {
		ShinyDiscoBalls_N40 midlet = Phone.start(false);
		Phone.play(Phone.noPairs(), 4, 5);
		Phone.press(Phone.KEY_STAR);
		assertSame(midlet.menu, Phone.current());
		assertEquals(15, ShinyDiscoBalls_N40.currentPanel);
		// A fresh menu has the first item selected, which reads Resume on panel 15.
		Phone.press(Phone.KEY_NUM5);
		assertSame(midlet.game, Phone.current());
		assertArrayEquals(Phone.noPairs(), midlet.game.grid);
		assertEquals(4, midlet.game.cursorCol);
		assertEquals(5, midlet.game.cursorRow);
		assertFalse(midlet.game.paused);
	}

	@Test
	public void aNewScoreTakesItsRankInTheTableThatTheMenuShows() throws Exception {
		ShinyDiscoBalls_N40 midlet = Phone.start(false);
		MenuScreen menu = midlet.menu;
		int[] scores = {50, 40, 30, 20, 10, 35};
		// Trace with 35 in slot 5: 50 and 40 are larger, so the rank is 2; 30 and 20 move down to
		// slots 3 and 4, 10 drops off.
		System.arraycopy(scores, 0, menu.highScores, 0, 6);
		String[] names = {"A", "B", "C", "D", "E", "-"};
		System.arraycopy(names, 0, menu.highNames, 0, 6);
		Phone.onPhone(() -> {
			midlet.scoreEntry.setString("NEW");
			midlet.scoreEntry.commandAction(null, midlet.scoreEntry);
		});
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, java.util.Arrays.copyOf(menu.highScores, 5));
		assertArrayEquals(new String[] {"A", "B", "NEW", "C", "D"}, java.util.Arrays.copyOf(menu.highNames, 5));
		Phone.settle();
		// Any key leaves the table; then DOWN selects High scores and fire shows it again.
		Phone.press(Phone.KEY_NUM5);
		assertEquals(13, ShinyDiscoBalls_N40.currentPanel);
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(14, ShinyDiscoBalls_N40.currentPanel);
		assertSame(menu, Phone.current());
	}

	@Test
	public void exitEndsTheMIDlet() throws Exception {
		ShinyDiscoBalls_N40 midlet = Phone.start(true);
		// UP from the first item wraps to Exit.
		Phone.press(Phone.UP);
		// The ended MIDlet's event thread answers no more: wait for the phone to take it down.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(Phone.FIRE);
		long end = System.currentTimeMillis() + 10000;
		while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(midlet.ticker.running);
		midlet.ticker.join(2000);
		assertFalse(midlet.ticker.isAlive());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
