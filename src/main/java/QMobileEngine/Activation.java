package QMobileEngine;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The licence check. Record 1 of the record store appName + "-activation" holds 1 once the
 * licence server has accepted a code, 0 before.
 */
public class Activation {
	String appName;
	RecordStore rs;
	public boolean getCodeStatus = false;
	public TextField cf2;
	TextField sendTo;

	public Activation(String appName) {
		this.appName = appName;
	}

	public void initRecordStore() {
		try {
			rs = RecordStore.openRecordStore(appName + "-activation", true);
			if (rs.getNumRecords() == 0) {
				byte[] data = { 0 };
				rs.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * True when this copy is activated.
	 */
	public boolean needActivating() {
		try {
			return rs.getRecord(1)[0] == 1;
		} catch (Exception e) {
			return false;
		}
	}

	public Form activationForm() {
		Form f = new Form("Activation");
		f.append("Enter the activation code of " + appName
				+ ", or choose Get Code to request one.");
		cf2 = new TextField("Activation code", "", 32, TextField.ANY);
		f.append(cf2);
		f.addCommand(new Command("Submit Code", Command.OK, 1));
		f.addCommand(new Command("Get Code", Command.SCREEN, 2));
		f.addCommand(new Command("Exit", Command.EXIT, 3));
		return f;
	}

	public Form getCodeForm() {
		Form f = new Form("Get Code");
		sendTo = new TextField("Send the code to (e-mail or phone)", "", 64,
				TextField.ANY);
		f.append(sendTo);
		f.addCommand(new Command("Get Code", Command.OK, 1));
		f.addCommand(new Command("Back", Command.BACK, 2));
		return f;
	}

	/**
	 * Asks the licence server, on its own thread, to send a code to the typed address.
	 */
	public void sendCode() {
		final String to = sendTo.getString();
		new Thread(new Runnable() {
			public void run() {
				try {
					post("getCode.php", to);
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}).start();
	}

	/**
	 * Stores the activation and returns true only when the licence server accepts the typed code.
	 */
	public boolean submitCode() {
		try {
			if (post("checkCode.php", cf2.getString()) == HttpConnection.HTTP_OK) {
				byte[] data = { 1 };
				rs.setRecord(1, data, 0, data.length);
				return true;
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return false;
	}

	/**
	 * Posts appName and the value, one a line, and returns the response code.
	 */
	int post(String page, String value) throws Exception {
		HttpConnection conn = (HttpConnection) Connector
				.open("http://mobilegames.example/activation/" + page);
		try {
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream os = conn.openOutputStream();
			os.write((appName + "\n" + value).getBytes("UTF-8"));
			os.close();
			return conn.getResponseCode();
		} finally {
			conn.close();
		}
	}
}
