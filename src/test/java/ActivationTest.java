/*
 * Checks drinkup's start screen and its licence check against the local GameServer, which answers
 * every /activation/ request with 403. The tests share one MIDlet, and each leaves the activation
 * form current, so their order does not matter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import QMobileEngine.Activation;

/** The start and the licence check, against the licence server's stand-in, which refuses. */
public class ActivationTest {
	static drinkup midlet;

	@BeforeClass
	public static void start() throws Exception {
		midlet = Host.start();
	}

	@Test
	public void startShowsTheActivationForm() throws Exception {
		assertSame(midlet.actForm, Host.current());
		List<String> labels = new ArrayList<String>();
		for (Object c : Host.commands(midlet.actForm)) {
			labels.add(((Command) c).getLabel());
		}
		assertEquals("[Submit Code, Get Code, Exit]", labels.toString());
	}

	@Test
	public void refusedCodeActivatesNothing() throws Exception {
		// submitCode gets 403 rather than HTTP_OK, so it writes no record and the activation form
		// stays current.
		midlet.act.cf2.setString("12345");
		Host.press("Submit Code");
		assertSame(midlet.actForm, Host.current());
		assertFalse(midlet.activation);
		Activation fresh = new Activation(midlet.appName);
		fresh.initRecordStore();
		// needActivating returns true only when record 1 holds 1, so false means the refused code
		// stored nothing.
		assertFalse(fresh.needActivating());
		// The server logs the path, then post's body: appName and the code, one a line.
		assertEquals(true, Host.server.licenceRequests.contains(
				"/activation/checkCode.php\nQ-Drinkup\n12345"));
	}

	@Test
	public void getCodeTwiceSendsTheRequest() throws Exception {
		Host.press("Get Code");
		Form codeForm = (Form) Host.current();
		assertEquals("Get Code", codeForm.getTitle());
		((TextField) codeForm.get(0)).setString("player@example.org");
		Host.press("Get Code");
		assertSame(midlet.actForm, Host.current());
		// sendCode posts on its own thread, so the request is awaited rather than asserted at
		// once.
		Host.await("the licence server got the request", () -> Host.server.licenceRequests
				.contains("/activation/getCode.php\nQ-Drinkup\nplayer@example.org"));
	}
}
