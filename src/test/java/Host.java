import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game server's stand-in and drinkup in MicroEmulator (headless, record stores in
 * memory), once per test JVM, and plays the screens as a player would.
 */
class Host {
	static GameServer server;
	static drinkup midlet;

	static drinkup start() throws Exception {
		server = new GameServer(0);
		int port = server.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"drinkup" });
		midlet = (drinkup) MIDletBridge.getCurrentMIDlet();
		return midlet;
	}

	/** What a successful "Submit Code" does. */
	static void activated() throws Exception {
		midlet.activation = true;
		midlet.MainMenu();
		settle();
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits until the host has handled what is queued, such as a new current screen. */
	static void settle() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	static void select(int index) throws Exception {
		midlet.main.setSelectedIndex(index, true);
		midlet.commandAction(List.SELECT_COMMAND, midlet.main);
		settle();
	}

	static Vector commands(Displayable d) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector) m.invoke(d);
	}

	/** Gives the current screen's command with this label to its listener, as the host does. */
	static void press(String label) throws Exception {
		Displayable d = current();
		for (Object c : commands(d)) {
			if (((Command) c).getLabel().equals(label)) {
				midlet.commandAction((Command) c, d);
				settle();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d.getTitle());
	}

	static void key(int gameAction) throws Exception {
		int code = ((javax.microedition.lcdui.Canvas) current()).getKeyCode(gameAction);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		Thread.sleep(150);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
	}

	static void await(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(what, condition.getAsBoolean());
	}
}
