import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit from the main menu ends the MIDlet: the host goes back to its launcher. */
public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		drinkup midlet = Host.start();
		Host.activated();
		midlet.main.setSelectedIndex(5, true);
		midlet.commandAction(List.SELECT_COMMAND, midlet.main);
		Host.await("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
