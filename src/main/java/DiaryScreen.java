import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The diary: notes kept in RecordStore "customData", one record a note holding its key and its
 * text, each written with writeUTF.
 */
final class DiaryScreen {
	final MedicalDictionaryMidlet midlet;
	Command saveCommand, doneCommand, cancelCommand, selectCommand, openCommand, deleteCommand, clearCommand;
	List entryList;
	TextField keyField, noteField;
	String selectedKey, noteText;
	/** Record id of the note whose key is selectedKey, 0 when there is none. */
	int selectedEntry;
	private Form form;

	DiaryScreen(MedicalDictionaryMidlet midlet) {
		this.midlet = midlet;
		saveCommand = new Command("Save", Command.SCREEN, 1);
		doneCommand = new Command("Done", Command.BACK, 2);
		cancelCommand = new Command("Cancel", Command.CANCEL, 3);
		selectCommand = new Command("Select", Command.ITEM, 1);
		openCommand = new Command("Open", Command.SCREEN, 1);
		deleteCommand = new Command("Delete", Command.SCREEN, 3);
		clearCommand = new Command("Clear", Command.SCREEN, 4);
		buildForm();
	}

	/**
	 * Makes a fresh, empty note form without showing it.
	 */
	void buildForm() {
		form = new Form("Diary");
		keyField = new TextField("Key:", "", 30, TextField.ANY);
		noteField = new TextField("Note:", "", 1000, TextField.ANY);
		form.append(keyField);
		form.append(noteField);
		form.addCommand(saveCommand);
		form.addCommand(doneCommand);
		form.addCommand(cancelCommand);
		form.setCommandListener(new DiaryFormListener(this));
	}

	void showForm(boolean filled) {
		keyField.setString(filled ? selectedKey : "");
		noteField.setString(filled ? noteText : "");
		midlet.display.setCurrent(form);
	}

	/**
	 * Lists the keys of the saved notes; a missing store lists none.
	 */
	void refreshList() {
		entryList = new List("Diary", List.IMPLICIT);
		try {
			RecordStore rs = RecordStore.openRecordStore("customData", false);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				entryList.append(new DataInputStream(new ByteArrayInputStream(re.nextRecord())).readUTF(), null);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
		entryList.setSelectCommand(selectCommand);
		entryList.addCommand(selectCommand);
		entryList.addCommand(deleteCommand);
		entryList.addCommand(clearCommand);
		entryList.addCommand(doneCommand);
		entryList.setCommandListener(new DiaryCommandListener(this));
		showList(false);
	}

	/**
	 * Shows the selected note with Open and Cancel, or else the list of keys.
	 */
	void showList(boolean note) {
		if (note) {
			Form noteForm = new Form("Note");
			noteForm.append(new StringItem(selectedKey + ": ", noteText));
			noteForm.addCommand(openCommand);
			noteForm.addCommand(cancelCommand);
			noteForm.setCommandListener(new DiaryCommandListener(this));
			midlet.display.setCurrent(noteForm);
		} else {
			midlet.display.setCurrent(entryList);
		}
	}

	/**
	 * Puts the note of record {@code entry} into the form.
	 */
	void openEntry(int entry) {
		try {
			RecordStore rs = RecordStore.openRecordStore("customData", false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(entry)));
			selectedKey = in.readUTF();
			noteText = in.readUTF();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		showForm(true);
	}

	/**
	 * Finds the note whose key is selectedKey and sets noteText and selectedEntry.
	 */
	static void loadSelected(DiaryScreen screen) {
		screen.selectedEntry = 0;
		try {
			RecordStore rs = RecordStore.openRecordStore("customData", true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				int id = re.nextRecordId();
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
				if (in.readUTF().equals(screen.selectedKey)) {
					screen.noteText = in.readUTF();
					screen.selectedEntry = id;
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the note chosen in entryList.
	 */
	static void deleteSelected(DiaryScreen screen) {
		screen.selectedKey = screen.entryList.getString(screen.entryList.getSelectedIndex());
		loadSelected(screen);
		try {
			RecordStore rs = RecordStore.openRecordStore("customData", false);
			rs.deleteRecord(screen.selectedEntry);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refuses an empty key, else saves the note over the one with the same key; either way a
	 * message leads back to the form.
	 */
	static void saveNote(DiaryScreen screen) {
		String message = "Please enter a key.";
		if (!screen.selectedKey.equals("")) {
			String text = screen.noteText;
			loadSelected(screen);
			screen.noteText = text;
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeUTF(screen.selectedKey);
				out.writeUTF(text);
				byte[] raw = bytes.toByteArray();
				RecordStore rs = RecordStore.openRecordStore("customData", true);
				if (screen.selectedEntry == 0) {
					rs.addRecord(raw, 0, raw.length);
				} else {
					rs.setRecord(screen.selectedEntry, raw, 0, raw.length);
				}
				rs.closeRecordStore();
				message = "Saved.";
			} catch (Exception e) {
				message = "Write Disk Error.";
			}
		}
		Alert alert = new Alert("Diary", message, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		alert.setCommandListener(new ReturnToFormListener(screen, screen.form));
		screen.midlet.display.setCurrent(alert);
	}
}
