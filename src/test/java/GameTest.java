/*
 * Plays Drink Up through Host on one shared, activated MIDlet. Each test starts from the main menu
 * with exactly one panel loop running and presses Back at its end. drinkupPanel fields are set
 * directly to reach game over or a seventh bottle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Drink Up: the game canvas as the menu starts it. */
public class GameTest {
	static drinkup midlet;

	@BeforeClass
	public static void start() throws Exception {
		midlet = Host.start();
		Host.activated();
	}

	static long gameLoops() {
		// Counts live threads whose stack shows drinkupPanel.run, one for each running game loop.
		return Thread.getAllStackTraces().values().stream().filter(st -> Arrays.stream(st)
				.anyMatch(e -> e.getClassName().equals("drinkupPanel")
						&& e.getMethodName().equals("run"))).count();
	}

	/**
	 * Drink Up, the first time and after Back, runs the panel on one thread. A player's Back
	 * ends the loop before Drink Up is picked again, so the test waits for that too.
	 */
	@Before
	public void drinkUp() throws Exception {
		Host.await("the last game loop ended", () -> gameLoops() == 0);
		Host.select(0);
		Host.await("one game loop", () -> gameLoops() == 1);
	}

	@Test
	public void bottlesFallUntilTheLivesAreGoneThenUpPlaysAgain() throws Exception {
		drinkupPanel pp = midlet.pp;
		assertSame(pp, Host.current());
		Host.key(Canvas.RIGHT);
		assertTrue(pp.boxX > pp.widthB + 1);
		// Host.await polls every 50 ms up to 200 times, so the game has about ten seconds to end
		// on its own.
		Host.await("a missed bottle costs a life", () -> pp.lives < 3 || pp.gameover);
		Host.await("game over", () -> pp.gameover);
		assertEquals(0, pp.score);
		assertEquals(3, pp.lives);
		Host.key(Canvas.UP);
		Host.await("UP plays again", () -> !pp.gameover);
		Host.press("Back");
		assertSame(midlet.main, Host.current());
	}

	@Test
	public void theSeventhBottleKeepsTheGameRunning() throws Exception {
		drinkupPanel pp = midlet.pp;
		int girlNum = pp.girlNum;
		// A thousand lives keep misses from ending the game while the seventh bottle is awaited.
		pp.lives = 1000;
		pp.amount = 6;
		pp.catches = 101;
		Host.await("a seventh bottle", () -> pp.amount == 7);
		Host.await("the seventh bottle falls", () -> {
			int[] by = pp.by;
			// The bottle counts as falling once its y passes heightB by more than 20.
			return by.length == 7 && by[6] > pp.heightB + 20;
		});
		pp.lives = 3;
		assertTrue(pp.girlNum > girlNum);
		Host.press("Back");
	}

	@Test
	public void gameOverStoresOnlyABetterScore() throws Exception {
		drinkupPanel pp = midlet.pp;
		pp.score = 500;
		pp.lives = 1;
		// With one life, the next miss ends the game, which stores 500 unless a better score is
		// already stored.
		Host.await("game over", () -> pp.gameover);
		int stored = midlet.highS.getCurrentHighScore();
		assertTrue(stored >= 500);
		Host.key(Canvas.UP);
		Host.await("UP plays again", () -> !pp.gameover);
		pp.score = 10;
		pp.lives = 1;
		Host.await("game over", () -> pp.gameover);
		assertEquals(stored, midlet.highS.getCurrentHighScore());
		Host.key(Canvas.UP);
		Host.press("Back");
	}
}
