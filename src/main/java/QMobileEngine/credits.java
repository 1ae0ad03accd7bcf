package QMobileEngine;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

/**
 * Builds the credits form. Its command is labelled "Back", which the MIDlet matches by label.
 */
public class credits {

	public Form creditsView(String appName, String version, String year) {
		Form f = new Form("Credits");
		f.append(appName + "\n");
		f.append("Version " + version + "\n");
		f.append("(c) " + year);
		f.addCommand(new Command("Back", Command.BACK, 1));
		return f;
	}
}
