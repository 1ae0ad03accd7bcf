/*
 * Shows the stored player name and best score on a canvas, with ranking text fetched over HTTP
 * below them. highscore() loads name and score through read(), while setScore() and
 * highscoreSubmitName() save them through write(), and both reopen the store on each call.
 * getTopFive() and submitScore() each start a new thread that refills the shared buffer five from
 * the server response. paint() splits that buffer into one drawn row per line.
 * highscoreNameChange() shows the name form, and the listener the caller attaches to it leads back
 * through highscoreSubmitName().
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Canvas showing the player name, the score, and the ranking text fetched from the server. The
 * record store appName + "-highscore" keeps the name in record 1 and the best score in record 2.
 */
public class Highscore extends Canvas {

	int width, height;
	Image logo, highscore;
	String userScore;
	/**
	 * Raw server response text, read by paint() and replaced by the network threads, so a repaint
	 * during a download can show a partly filled list.
	 */
	StringBuffer five;
	String playerName;
	String storeName;
	Display display;
	boolean needsName;
	Form nameForm;
	TextField nameField;

	public Highscore(String appName, Display display) {
		width = this.getWidth();
		height = this.getHeight();
		five = new StringBuffer();
		storeName = appName + "-highscore";
		this.display = display;
		// Names are limited to 16 characters of any kind.
		nameField = new TextField("Player Name", "", 16, TextField.ANY);
		nameForm = new Form("Player Name");
		nameForm.append(nameField);
		// The MIDlet's command handler matches this label to save the name.
		nameForm.addCommand(new Command("Next", Command.OK, 1));

		// A failed image load is ignored, and paint() draws neither image.
		try {
			logo = Image.createImage("/qstuff2.png");
			highscore = Image.createImage("/highscore.png");

		} catch (Exception e) {
		}

	}

	/**
	 * Loads the stored name and best score; needsName is set while no name is stored.
	 */
	public void highscore() {
		playerName = read(1);
		userScore = String.valueOf(getCurrentHighScore());
		// read() also returns "" after a store error, so a failure is treated the same as an unset
		// name.
		needsName = playerName.length() == 0;
	}

	public void highscoreNameChange() {
		nameField.setString(playerName);
		display.setCurrent(nameForm);
	}

	public void highscoreSubmitName() {
		playerName = nameField.getString();
		write(1, playerName);
		display.setCurrent(this);
	}

	public int getCurrentHighScore() {
		String score = read(2);
		// A fresh store yields "" and so 0, and text that is not a number makes Integer.parseInt
		// throw NumberFormatException to the caller.
		return score.length() == 0 ? 0 : Integer.parseInt(score);
	}

	/**
	 * The score is written unconditionally; drinkupPanel compares against getCurrentHighScore()
	 * before calling this.
	 */
	public void setScore(int score) {
		userScore = String.valueOf(score);
		write(2, userScore);
	}

	/**
	 * Returns the record as text, "" while the store is new.
	 */
	private String read(int recordId) {
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			// Record IDs start at 1, so a store holding fewer records has no such ID: read(2) on a
			// new, empty store gives null here and "" below.
			byte[] data = rs.getNumRecords() < recordId ? null : rs
					.getRecord(recordId);
			// An empty placeholder record from write() also gives null from getRecord, which
			// becomes "".
			String value = data == null ? "" : new String(data, "UTF-8");
			rs.closeRecordStore();
			return value;
		} catch (Exception e) {
			// Any store or decoding failure is printed and reported as "".
			System.out.println(e);
			return "";
		}
	}

	private void write(int recordId, String value) {
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			// Pads the store with empty records so that IDs 1 and 2 both exist before setRecord,
			// which would fail on a missing ID; a first write(1, "Ann") adds two empty records,
			// then fills record 1.
			while (rs.getNumRecords() < 2) {
				rs.addRecord(new byte[0], 0, 0);
			}
			byte[] data = value.getBytes("UTF-8");
			rs.setRecord(recordId, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);

		g.setColor(0xff0000);

		g.drawString("Player Name: " + playerName, 10, 5, 0);
		g.drawString("Your Highscore: " + userScore, 10, 20, 0);
		g.drawString("Top 5 Rankings:", 10, 45, 0);

		String[] scores = split(five.toString(), "\n");

		// Rows start at y 60 and step 15, so five lines fill 60 to 120, above the footer at 135.
		int space = 60;

		g.setColor(0xffffff);

		for (int i = 0; i < scores.length; i++) {
			g.drawString(scores[i], 10, space, 0);
			space += 15;
		}

		g.setColor(0xff0000);

		g.drawString("Full Table at:", 10, 135, 0);
		g.drawString("http://highscores.mobilegames.example", 10, 150, 0);
	}

	/**
	 * Always returns at least one element: "a\nb\n" gives {"a", "b", ""}, and text without a
	 * separator comes back whole as one element.
	 */
	private String[] split(String original, String separator) {
		Vector nodes = new Vector();

		int index = original.indexOf(separator);
		while (index >= 0) {
			nodes.addElement(original.substring(0, index));
			original = original.substring(index + separator.length());
			index = original.indexOf(separator);
		}

		nodes.addElement(original);

		String[] result = new String[nodes.size()];
		if (nodes.size() > 0) {
			for (int loop = 0; loop < nodes.size(); loop++) {
				result[loop] = (String) nodes.elementAt(loop);
			}
		}
		return result;
	}

	/**
	 * Runs on its own thread so the UI thread is not blocked; every exception, including a non-OK
	 * status, is swallowed without a repaint.
	 */
	public void getTopFive() {
		Runnable r = new Runnable() {
			public void run() {
				try {
					five = new StringBuffer();
					HttpConnection conn = (HttpConnection) Connector
							.open("http://mobilegames.example/highscores/top10.php?game=Q-Drinkup");
					conn.setRequestProperty("User-Agent", "Mozilla/4.0");
					InputStream is = conn.openInputStream();
					// Reading runs to the end of the response. Each byte becomes one char, so a
					// multibyte character shows as several.
					int c;
					while ((c = is.read()) != -1) {
						five.append((char) c);
					}
					// The status is checked only after the whole body is read, so a non-OK body
					// stays in five although no repaint is requested.
					int rc = conn.getResponseCode();
					is.close();
					conn.close();
					if (rc != HttpConnection.HTTP_OK) {
						throw new IOException("HTTP response code: " + rc);
					}
					repaint();
				} catch (Exception e) {
				}
			}

		};
		Thread t = new Thread(r);
		t.start();
	}

	/**
	 * Sends the current userScore and playerName as URL-encoded query parameters, and the response
	 * text replaces the ranking list.
	 */
	public void submitScore() {
		Runnable r = new Runnable() {
			public void run() {
				try {
					HttpConnection conn = (HttpConnection) Connector
							.open("http://mobilegames.example/highscores/submitScore.php?score="
									+ urlEncode(userScore)
									+ "&game=Q-Drinkup"
									+ "&name="
									+ urlEncode(playerName));
					conn.setRequestProperty("User-Agent", "Mozilla/4.0");
					conn.setRequestProperty("Q-Stuff", ".com");
					InputStream is = conn.openInputStream();
					// The buffer is cleared only after the stream opens, so a failed connection
					// leaves the previous list in place.
					five = new StringBuffer();
					int c;
					while ((c = is.read()) != -1) {
						five.append((char) c);
					}
					int rc = conn.getResponseCode();
					is.close();
					conn.close();
					System.out.println(rc);
					if (rc != HttpConnection.HTTP_OK) {
						throw new IOException("HTTP response code: " + rc);
					}
				} catch (Exception e) {
				}
				// Placed outside the try so the screen refreshes whether or not the request
				// succeeded.
				repaint();

			}

		};
		Thread t = new Thread(r);
		t.start();
	}

	/**
	 * Percent-encodes the UTF-8 bytes, keeping only letters, digits and "-_.~" as they are: "Jo
	 * Ann" gives "Jo%20Ann", and "é" (bytes C3 A9) gives "%C3%A9"; String.valueOf turns null into
	 * "null".
	 */
	private static String urlEncode(String value) {
		String s = String.valueOf(value);
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (Exception e) {
			bytes = s.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking turns a negative byte into 0–255, so c >> 4 and c & 0x0f both index the 16
			// hex digits.
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '-' || c == '_'
					|| c == '.' || c == '~') {
				out.append((char) c);
			} else {
				out.append('%');
				out.append(hex.charAt(c >> 4));
				out.append(hex.charAt(c & 0x0f));
			}
		}
		return out.toString();
	}

	protected void keyPressed(int keyCode) {
		if (getGameAction(keyCode) == Canvas.RIGHT) {
		}

		if (getGameAction(keyCode) == Canvas.LEFT) {
		}
	}
}
