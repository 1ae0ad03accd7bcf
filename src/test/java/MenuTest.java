/*
 * Walks the main menu of one shared, activated MIDlet through Host, checking that each screen
 * saves its choice and hands it on to the game. The menu indices used by Host.select follow the
 * list order checked first: 0 Drink Up, 1 High Score, 2 Select Girl, 3 Sound, 4 Credits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import QMobileEngine.Sound;

/** The main menu and the screens it opens, on fresh record stores. */
public class MenuTest {
	static drinkup midlet;

	@BeforeClass
	public static void start() throws Exception {
		midlet = Host.start();
		Host.activated();
	}

	@Test
	public void menuListsTheJobsInTheOrderDrinkupActsOn() throws Exception {
		assertSame(midlet.main, Host.current());
		String items = "";
		for (int i = 0; i < midlet.main.size(); i++) {
			items += midlet.main.getString(i) + ";";
		}
		assertEquals("Drink Up;High Score;Select Girl;Sound;Credits;Exit;", items);
		Host.select(3);
		assertSame(midlet.snd.soundForm, Host.current());
	}

	@Test
	public void soundChoiceIsSavedAndReachesTheGame() throws Exception {
		// Saving On and then Off checks both values whatever was stored before, and leaves sound
		// off.
		for (int choice = 1; choice >= 0; choice--) {
			Host.select(3);
			midlet.snd.cg.setSelectedIndex(choice, true);
			Host.press("Save");
			assertSame(midlet.main, Host.current());
			// A new Sound reads record 1 of appName + "-sound", so this shows the choice reached
			// the store.
			assertEquals(choice, new Sound(midlet.appName).getSoundStatus());
			Host.select(0);
			assertEquals(choice, midlet.pp.sound);
			Host.press("Back");
		}
	}

	@Test
	public void creditsShowNameVersionAndYear() throws Exception {
		Host.select(4);
		Form credits = (Form) Host.current();
		String text = "";
		for (int i = 0; i < credits.size(); i++) {
			// Form turns each appended string into a StringItem, so the cast holds.
			text += ((StringItem) credits.get(i)).getText();
		}
		assertTrue(text, text.contains("Q-Drinkup") && text.contains("2.0")
				&& text.contains("2006"));
		Host.press("Back");
		assertSame(midlet.main, Host.current());
	}

	@Test
	public void selectorSwitchesTheGirlOfStoreMidletAndGame() throws Exception {
		// A game is started and left first, so the girlN checks below read the panel that Drink Up
		// made.
		Host.select(0);
		Host.press("Back");
		Host.select(2);
		selector s = midlet.s;
		assertSame(s, Host.current());
		assertNotNull(s.girl1B);
		assertNotNull(s.girl2B);
		Host.key(Canvas.RIGHT);
		// Opening with createIfNecessary false also shows that the selector created the Q-Girl
		// store.
		assertEquals(2, RecordStore.openRecordStore("Q-Girl", false).getRecord(1)[0]);
		assertEquals(2, midlet.girlN);
		assertEquals("2", midlet.pp.girlN);
		Host.key(Canvas.LEFT);
		assertEquals(1, RecordStore.openRecordStore("Q-Girl", false).getRecord(1)[0]);
		assertEquals("1", midlet.pp.girlN);
		Host.press("Back");
		assertSame(midlet.main, Host.current());
	}
}
