package QMobileEngine;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

/**
 * The sound setting: index 0 is off, index 1 on. The choice is kept in record 1 of the record
 * store appName + "-sound".
 */
public class Sound {
	String storeName;
	public Form soundForm;
	public ChoiceGroup cg;
	public Command Save;

	public Sound(String appName) {
		storeName = appName + "-sound";
		cg = new ChoiceGroup("Sound", Choice.EXCLUSIVE, new String[] { "Off",
				"On" }, null);
		cg.setSelectedIndex(getSoundStatus(), true);
		Save = new Command("Save", Command.OK, 1);
		soundForm = new Form("Sound");
		soundForm.append(cg);
		soundForm.addCommand(Save);
	}

	public void setSound(int status) {
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			byte[] data = { (byte) status };
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Returns the stored choice, 0 (off) while nothing is stored.
	 */
	public int getSoundStatus() {
		int status = 0;
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			if (rs.getNumRecords() > 0) {
				status = rs.getRecord(1)[0];
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e);
		}
		return status;
	}
}
