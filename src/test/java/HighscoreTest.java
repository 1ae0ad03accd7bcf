/*
 * Plays the High Score screen through Host against the local GameServer, which keeps scores per
 * game, best first, and answers the top five, one a line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** High Score against the highscore server's stand-in. */
public class HighscoreTest {
	static drinkup midlet;

	@BeforeClass
	public static void start() throws Exception {
		midlet = Host.start();
		Host.activated();
	}

	static void enterName(String name) throws Exception {
		// The name form must be current when this is called.
		assertSame(midlet.highS.nameForm, Host.current());
		((TextField) midlet.highS.nameForm.get(0)).setString(name);
		Host.press("Next");
		assertSame(midlet.highS, Host.current());
		assertEquals(name, midlet.highS.playerName);
	}

	@Test
	public void namesScoresAndTheTopFive() throws Exception {
		// Each answer's body arrives after its head, as on a slow network.
		Host.server.delay = 300;
		Host.select(1);
		enterName("Anna");
		midlet.highS.setScore(120);
		Host.press("Submit Score");
		Host.await("Anna's answer", () -> midlet.highS.five.toString().contains("Anna"));
		Host.press("Change Player Name");
		enterName("Bob Ek");
		midlet.highS.setScore(300);
		Host.press("Submit Score");
		Host.await("Bob's answer", () -> midlet.highS.five.toString().contains("Bob Ek"));
		Host.press("Retrieve Top Five");
		// 300 ranks above 120, so Bob Ek comes first, and his name arrives with its space intact.
		Host.await("the top five", () -> midlet.highS.five.toString().equals(
				"1. Bob Ek 300\n2. Anna 120\n"));
		Host.press("Back");
		// With a name already set, High Score opens on the score screen, not the name form.
		Host.select(1);
		assertSame(midlet.highS, Host.current());
	}
}
