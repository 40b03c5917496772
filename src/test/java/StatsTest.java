import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The session stats outlive the program: saved from the stats screen, read at the next start. */
public class StatsTest {

	@Test
	public void savedStatsAreReadBackAtTheNextStart() throws Exception {
		ShinyDiscoBalls_N40 first = Phone.start(false);
		Phone.clearToTheEnd();
		Phone.press(Phone.FIRE, Phone.KEY_POUND);
		GameScreen played = first.game;
		assertNotEquals(0, played.totalTime);
		GameScreen next = Phone.restart(false).game;
		assertNotEquals(played, next);
		assertEquals(1, next.gamesPlayed);
		assertEquals(64, next.highScore);
		assertEquals(64, next.lowScore);
		assertEquals(64, next.avgScore);
		assertEquals(played.totalTime, next.totalTime);
	}
}
