/*
 * Each test starts the MIDlet afresh through Phone with the ticker stopped, so frames run only
 * when a test calls Phone.frames; only the last test keeps the ticker. Boards are laid with
 * Phone.play on a Phone.noPairs board, whose colours 2 to 5 never match a neighbour, so the
 * colour-1 cells a test adds are the only groups. Grids are indexed [row][column]; row 0 is the
 * bottom and empty cells read below zero.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What the game does, from the MIDlet's own start: play, cursor, clearing, score, completion, pause, ticker. */
public class GameTest {

	private static GameScreen game() {
		// Each Phone.start replaces Phone.midlet, so this reads it again on each call instead of
		// keeping one GameScreen.
		return Phone.midlet.game;
	}

	private static int[][] copy(int[][] board) {
		// Cloning the outer array alone would share the rows with the board handed to the game, so
		// each row is cloned and the snapshot keeps the laid-out values.
		int[][] copy = new int[board.length][];
		for (int i = 0; i < board.length; i++) {
			copy[i] = board[i].clone();
		}
		return copy;
	}

	@Test
	public void startShowsTheMainMenuWithZeroStats() throws Exception {
		ShinyDiscoBalls_N40 midlet = Phone.start(false);
		assertSame(midlet.menu, Phone.current());
		assertEquals(13, ShinyDiscoBalls_N40.currentPanel);
		assertEquals(0, midlet.game.gamesPlayed);
	}

	@Test
	public void playOpensARandomBoardWithTheCursorTopLeft() throws Exception {
		Phone.start(false);
		Phone.press(Phone.FIRE);
		assertSame(game(), Phone.current());
		// Indexed by colour; slot 0 stays unused since every cell must lie in 1..5.
		boolean[] seen = new boolean[6];
		for (int[] row : game().grid) {
			assertEquals(9, row.length);
			for (int cell : row) {
				assertTrue(cell >= 1 && cell <= 5);
				seen[cell] = true;
			}
		}
		assertEquals(8, game().grid.length);
		assertTrue(seen[1] && seen[2] && seen[3] && seen[4] && seen[5]);
		assertEquals(0, game().cursorCol);
		// Row 7 is the top row: the clearing test sees balls above a gap move to lower row
		// numbers.
		assertEquals(7, game().cursorRow);
	}

	@Test
	public void cursorMovesWithArrowsAndDigitsAndWrapsAtEveryEdge() throws Exception {
		Phone.start(false);
		Phone.press(Phone.FIRE);
		// Trace from (0,7): UP wraps the row to 0, 8 wraps it back to 7, 4 wraps the column to 8,
		// RIGHT to 0; then 6, DOWN, 2 and LEFT undo one another, back to (0,7).
		Phone.press(Phone.UP);
		assertEquals(0, game().cursorRow);
		Phone.press(Phone.KEY_NUM8);
		assertEquals(7, game().cursorRow);
		Phone.press(Phone.KEY_NUM4);
		assertEquals(8, game().cursorCol);
		Phone.press(Phone.RIGHT);
		assertEquals(0, game().cursorCol);
		Phone.press(Phone.KEY_NUM6, Phone.DOWN, Phone.KEY_NUM2, Phone.LEFT);
		assertEquals(0, game().cursorCol);
		assertEquals(7, game().cursorRow);
	}

	@Test
	public void fireClearsAGroupShowsItsCountScoresItsSquareAndDropsTheBallsAbove() throws Exception {
		Phone.start(false);
		int[][] board = Phone.noPairs();
		board[0][0] = board[0][1] = board[1][0] = 1;
		// A second pair elsewhere keeps a move open after the clear, so play goes on instead of
		// ending.
		board[7][7] = board[7][8] = 1;
		int[][] before = copy(board);
		Phone.play(board, 0, 0);
		Phone.press(Phone.FIRE);
		Phone.frames(2);
		// The count 3 is drawn on the marked ball at (0,0): cn3.png's colour.
		assertEquals(0xFF913C, Phone.pixel(11, 106));
		Phone.frames(60);
		// Three balls clear for 3 squared, 9.
		assertEquals(9, game().score);
		// Column 0 lost rows 0 and 1, so everything moves down two; column 1 lost row 0, so it
		// moves down one.
		for (int i = 0; i < 6; i++) {
			assertEquals(before[i + 2][0], game().grid[i][0]);
		}
		for (int i = 0; i < 7; i++) {
			assertEquals(before[i + 1][1], game().grid[i][1]);
		}
		assertTrue(game().grid[7][0] < 0 && game().grid[6][0] < 0 && game().grid[7][1] < 0);
		// Play is back at the cursor: it moves again.
		Phone.press(Phone.LEFT);
		assertEquals(8, game().cursorCol);
	}

	@Test
	public void fireOnALoneBallChangesNothing() throws Exception {
		Phone.start(false);
		int[][] board = Phone.noPairs();
		Phone.play(board, 3, 3);
		Phone.press(Phone.FIRE);
		Phone.frames(10);
		assertArrayEquals(Phone.noPairs(), game().grid);
		assertEquals(0, game().score);
		Phone.press(Phone.RIGHT);
		assertEquals(4, game().cursorCol);
	}

	@Test
	public void floodFillFollowsAWindingGroupButNotADiagonal() throws Exception {
		Phone.start(false);
		int[][] board = Phone.noPairs();
		// Column 8 rows 0-3 (4 balls), row 3 columns 4-7 (4) and column 4 rows 0-2 (3) join into
		// 11 cells, scoring 121.
		for (int i = 0; i < 4; i++) {
			board[i][8] = board[3][4 + i] = 1;
		}
		board[0][4] = board[1][4] = board[2][4] = 1;
		// Touches the group only at a corner, so it stays as the single 1 counted below.
		board[4][3] = 1;
		Phone.play(board, 8, 0);
		Phone.press(Phone.FIRE);
		Phone.frames(60);
		assertEquals(11 * 11, game().score);
		int ones = 0;
		for (int[] row : game().grid) {
			for (int cell : row) {
				ones += (cell == 1) ? 1 : 0;
			}
		}
		assertEquals(1, ones);
	}

	@Test
	public void anEmptiedColumnShiftsLeftAndNoPairLeftShowsTheBannerThenTheStats() throws Exception {
		ShinyDiscoBalls_N40 midlet = Phone.start(false);
		int[][] before = Phone.noPairs();
		Phone.clearToTheEnd();
		// With column 0 cleared, columns 1 to 8 each move one place left and column 8 is left
		// empty.
		for (int i = 0; i < 8; i++) {
			assertEquals(before[i][1], game().grid[i][0]);
			assertEquals(before[i][8], game().grid[i][7]);
			assertTrue(game().grid[i][8] < 0);
		}
		assertEquals(0xC00000, Phone.pixel(midlet.screenWidth / 2, midlet.screenHeight / 2));
		// The score 64 in digits under the board: cn6.png, then cn4.png.
		assertEquals(0xFFBE78, Phone.pixel(72, 123));
		assertEquals(0xFFA050, Phone.pixel(78, 123));
		Phone.press(Phone.FIRE);
		assertEquals(1, game().gamesPlayed);
		assertEquals(64, game().highScore);
		assertEquals(64, game().lowScore);
		assertEquals(64, game().avgScore);
		Phone.frames(1);
		assertEquals(0x404040, Phone.pixel(midlet.screenWidth / 2, midlet.screenHeight - 30));
	}

	@Test
	public void statsKeepTheHighTheLowAndTheAverageOverGames() throws Exception {
		ShinyDiscoBalls_N40 midlet = Phone.start(false);
		Phone.clearToTheEnd();
		Phone.press(Phone.FIRE);
		// A table out of reach: fire deals the next board without the score entry.
		for (int i = 0; i < 5; i++) {
			midlet.menu.highScores[i] = 1000;
		}
		Phone.press(Phone.FIRE);
		int[][] board = Phone.noPairs();
		for (int i = 0; i < 4; i++) {
			board[i][0] = 1;
		}
		Phone.play(board, 0, 0);
		Phone.press(Phone.FIRE);
		Phone.frames(60);
		Phone.press(Phone.FIRE);
		// Scores 64 and 16: the high is 64, the low 16, the average (64+16)/2 = 40.
		assertEquals(2, game().gamesPlayed);
		assertEquals(64, game().highScore);
		assertEquals(16, game().lowScore);
		assertEquals(40, game().avgScore);
	}

	@Test
	public void poundPausesIgnoresOtherKeysAndResumes() throws Exception {
		ShinyDiscoBalls_N40 midlet = Phone.start(false);
		Phone.play(Phone.noPairs(), 0, 7);
		Phone.press(Phone.RIGHT_SOFT);
		// After the right soft key, none of these keys moves the cursor or leaves the screen; the
		// pound key below lets RIGHT work again.
		Phone.press(Phone.RIGHT, Phone.UP, Phone.FIRE, Phone.LEFT_SOFT);
		assertSame(game(), Phone.current());
		assertEquals(0, game().cursorCol);
		assertEquals(7, game().cursorRow);
		Phone.frames(1);
		assertEquals(0xC8C8C8, Phone.pixel(2, midlet.screenHeight / 2));
		Phone.press(Phone.KEY_POUND, Phone.RIGHT);
		assertFalse(game().paused);
		assertEquals(1, game().cursorCol);
	}

	@Test
	public void theTickerRunsTheRemovalAndCountsTheTime() throws Exception {
		Phone.start(true);
		int[][] board = Phone.noPairs();
		board[0][0] = board[0][1] = board[7][7] = board[7][8] = 1;
		Phone.play(board, 0, 0);
		Phone.press(Phone.FIRE);
		long end = System.currentTimeMillis() + 10000;
		// No frames are run here: only the ticker's repaints can finish the pair's removal,
		// scoring 4, and raise totalTime.
		while ((game().score != 4 || game().totalTime < 1) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(4, game().score);
		assertNotEquals(0, game().totalTime);
	}
}
