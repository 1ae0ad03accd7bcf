/*
 * Drives the application's screens. startApp() shows a splash, asks Activation whether activation
 * is needed, then shows either the activation form or the main menu, and builds the sound form,
 * high-score canvas and girl selector. commandAction() is the single listener for these screens;
 * it dispatches by command label, by command identity and, for the main list, by selected index.
 * The game panel is created on its first selection and reused after that: each play starts a new
 * thread on it, and Back stops that thread through the panel's running flag. The selected girl
 * number is read from a record store at construction, and updateGirl() pushes later changes into
 * the panel.
 */
import QMobileEngine.Activation;
import QMobileEngine.Sound;
import QMobileEngine.SplashScreen;
import QMobileEngine.credits;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class drinkup extends MIDlet implements CommandListener {
	String appName = "Q-Drinkup";
	static Display display;
	Form mainForm, actForm;
	Activation act;
	boolean activation = false;
	List menu;
	/**
	 * back and back_game are separate objects with the same "Back" label: the label test matches
	 * both, and the identity test singles out back_game.
	 */
	Command back, exit, back_game;
	RecordStore rs;
	List main;
	Ticker ticker;
	drinkupPanel pp;
	Image bottlei, high, girlI, credit, speak, off;
	Highscore highS;
	Form highScoreForm;
	Sound snd;
	int girlN;
	selector s;

	public drinkup() {
		display = Display.getDisplay(this);
		back = new Command("Back", Command.ITEM, 2);
		back_game = new Command("Back", Command.ITEM, 2);

		try {
			bottlei = Image.createImage("/Q-Drinkup.png");
			high = Image.createImage("/high.png");
			girlI = Image.createImage("/sg.png");
			credit = Image.createImage("/credits.png");
			speak = Image.createImage("/speak.png");
			off = Image.createImage("/off.png");

		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}

		try {

			// record 1 holds the selected girl
			rs = RecordStore.openRecordStore("Q-Girl", true);
			byte[] data = { 0 };
			byte data2[] = { 1 };

			// The store must hold two records. On first run record 1 gets 1 and record 2 gets 0,
			// and girlN takes the 1 just written.
			if (rs.getNumRecords() < 2) {
				rs.addRecord(data2, 0, data2.length);
				rs.addRecord(data, 0, data.length);
				girlN = data2[0];
			} else {
				byte[] data3 = rs.getRecord(1);
				girlN = data3[0];
			}

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * The tests are independent ifs with no else, so one command can run several branches;
	 * back_game, for example, runs both the "Back" branch and its own.
	 */
	public void commandAction(Command command, Displayable displayable) {
		String lab = command.getLabel();

		if (lab == "Retrieve Top Five") {
			highS.getTopFive();
		}

		if (lab == "Submit Score") {
			highS.submitScore();
		}

		// Saves the typed name and shows this canvas again, then reloads so needsName reflects the
		// stored name before the repaint.
		if (lab == "Next") {
			highS.highscoreSubmitName();
			highS.needsName = false;
			highS.highscore();
			highS.repaint();

		}

		if (lab == "Change Player Name") {
			highS.needsName = true;
			highS.highscoreNameChange();
			// Without this listener the form's Next command would not reach this method.
			highS.nameForm.setCommandListener(this);

		}

		if (lab == "Exit") {
			destroyApp(true);
		}

		// Before activation, Back returns to the activation form; afterwards it ends the game
		// loop, if a panel exists, and rebuilds the menu.
		if (lab == "Back") {
			if (activation == false) {
				display.setCurrent(actForm);
			} else {
				if (pp != null) {
					pp.running = false;
				}
				MainMenu();
			}
		}

		if (lab == "Submit Code") {
			if (act.submitCode()) {
				MainMenu();
				// The activated state is set only when the code is accepted.
				activation = true;
			}
		}

		// Acts as a toggle: the first press shows the request form, and the next press sends it
		// and returns to the activation form.
		if (lab == "Get Code") {
			if (act.getCodeStatus == false) {
				Form getCodeForm = act.getCodeForm();
				getCodeForm.setCommandListener(this);
				display.setCurrent(getCodeForm);
				act.getCodeStatus = true;
			} else {
				act.sendCode();
				act.getCodeStatus = false;
				display.setCurrent(actForm);
			}
		}

		if (command == snd.Save) {
			int sndI = snd.cg.getSelectedIndex();
			snd.setSound(sndI);
			MainMenu();
		}

		if (command == back_game) {
			pp.running = false;
			pp.sound = 0;
		}

		// Indexes follow the order in which MainMenu() appends the entries.
		if (displayable.equals(main)) {
			if (command == List.SELECT_COMMAND) {
				if (displayable.equals(main)) {

					int sel = ((List) displayable).getSelectedIndex();

					if (sel == 0) {
						// The first game creates the panel, hands it the current sound setting and
						// starts its loop thread.
						if (pp == null) {
							pp = new drinkupPanel(this);
							pp.sound = snd.getSoundStatus();
							pp.addCommand(back);
							pp.setCommandListener(this);
							display.setCurrent(pp);
							Thread t = new Thread(pp);
							t.start();
						} else {
							pp.sound = snd.getSoundStatus();
							// The flag must be set again before the new thread starts, because
							// Back cleared it and run() would otherwise return at once.
							pp.running = true;
							try {
								Thread t = new Thread(pp);
								t.start();
							} catch (Exception e) {
								System.out.println(e);
							}
							display.setCurrent(pp);
						}
					} else if (sel == 1) {

						// Loads the stored name and score; with no name stored, the name form is
						// shown before the table.
						highS.highscore();

						if (highS.needsName == true) {

							highS.highscoreNameChange();

							highS.nameForm.setCommandListener(this);

						} else {
							display.setCurrent(highS);
						}

					} else if (sel == 2)
						this.girlSelector();

					else if (sel == 3)
						display.setCurrent(snd.soundForm);
					else if (sel == 4) {
						credits cred = new credits();
						Form cF = cred.creditsView(appName, "2.0", "2006");
						cF.setCommandListener(this);
						display.setCurrent(cF);
					} else if (sel == 5)
						this.destroyApp(true);
				}
			}
		}
	}

	/**
	 * Builds a fresh list on every call, each time with the same entry order.
	 */
	public void MainMenu() {
		ticker = new Ticker("Q-Drinkup");
		main = new List("Q-Drinkup", List.IMPLICIT);
		main.append("Drink Up", bottlei);
		main.append("High Score", high);
		main.append("Select Girl", girlI);
		main.append("Sound", speak);
		main.append("Credits", credit);
		main.append("Exit", off);

		main.setTicker(ticker);
		main.setCommandListener(this);
		display.setCurrent(main);
	}

	public void startApp() {
		SplashScreen ss = new SplashScreen();
		try {
			display.setCurrent(ss);
			// Blocks startApp for 1.5 seconds while the splash is visible.
			Thread.sleep(1500);
		} catch (Exception e) {
			System.out.println(e);
		}

		act = new Activation(appName);
		act.initRecordStore();
		activation = act.needActivating();

		if (!activation) {
			actForm = act.activationForm();
			actForm.setCommandListener(this);
			display.setCurrent(actForm);

			try {
				// A null platform property makes startsWith throw, and the catch ignores it.
				String make = System.getProperty("microedition.platform");
				if (!make.startsWith("Nokia"))
					display.setCurrentItem(act.cf2);
			} catch (Exception e) {
			}

		}

		else {
			// go to Main Menu
			MainMenu();
		}

		// These objects are built after the first screen is shown, so they exist before any
		// command arrives from it.
		snd = new Sound(appName);
		snd.soundForm.setCommandListener(this);

		highS = new Highscore(appName, display);

		// These labels must match the strings tested in commandAction().
		Command getTopFive = new Command("Retrieve Top Five", Command.ITEM, 0);
		Command submitScore = new Command("Submit Score", Command.ITEM, 0);
		Command changePlayerName = new Command("Change Player Name",
				Command.ITEM, 0);

		highS.addCommand(submitScore);
		highS.addCommand(getTopFive);
		highS.addCommand(changePlayerName);
		highS.addCommand(back);
		highS.setCommandListener(this);

		s = new selector(girlN, this);

	}

	public void girlSelector() {
		s.setCommandListener(this);
		s.addCommand(back);
		display.setCurrent(s);
	}

	/**
	 * Reloads the panel's picture for the new folder at its current stage: g = 2 with girlNum 1
	 * loads "/2/1.jpg".
	 */
	public void updateGirl(int g) {

		girlN = g;
		if (pp != null) {
			pp.girlN = String.valueOf(g);
			try {
				pp.girl = Image.createImage("/" + pp.girlN + "/"
						+ String.valueOf(pp.girlNum) + ".jpg");
			} catch (Exception e) {
				System.out.println(e);
			}
			pp.repaint();
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

}
