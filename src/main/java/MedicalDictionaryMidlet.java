/*
 * Runs a dictionary MIDlet. startApp restores a stored activation flag and shows a splash screen,
 * and the listener classes then move between screens by calling the public screen methods. A
 * search reads paired word and meaning resource files chosen by the word's first letter.
 * loadWordList keeps the first entry that starts with currentWord plus up to six entries after it
 * in words and meanings, which showWord later reads by index. Words starting c to z stay locked
 * until checkActivationCode accepts a code and records the flag that startApp reads.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class MedicalDictionaryMidlet extends MIDlet {

	Form registerForm;
	/**
	 * Search result form: its first item is kept, and loadWordList replaces everything after it.
	 */
	Form resultForm;
	private Command nextCommand;
	Command backCommand, activateCommand, nextPageCommand, helpCommand;
	TextField wordField, activationKeyField;
	Display display;
	List menuList;
	String statusText;
	/**
	 * Prefix the search runs on; showWord overwrites it with the chosen word.
	 */
	protected String currentWord;
	ChoiceGroup wordChoices;
	Timer timer;
	/**
	 * Read in lockstep: the n-th UTF string in the index file is a word, and the n-th in the value
	 * file is its encoded meaning.
	 */
	private DataInputStream indexStream;
	private DataInputStream valueStream;
	/**
	 * While false, openStreamsFor refuses words starting c to z.
	 */
	private boolean activated;
	private String[] menuItems = {"Search", "Diary", "About", "Register", "Exit"};
	private String[] words;
	private String[] meanings;
	private String entryWord;
	private String entryMeaning;
	/**
	 * Count of valid slots in words and meanings, from 0 to 7.
	 */
	private int wordCount;
	/* XOR keys, indexed by the word's first letter (placeholder values) */
	private int[] xorKeys = new int[28];
	/**
	 * Static, so it is shared by every instance; openStreamsFor sets it before xorDecode uses it.
	 */
	private static int keyIndex = 0; // index into xorKeys for the current letter

	public void startApp() {
		//set the current display for use
		display = Display.getDisplay(this);

		// loadWordList fills at most seven of these eight slots.
		words = new String[8];
		meanings = new String[8];

		//create commands
		Command exitCommand = new Command("Exit", Command.EXIT, 0);
		Command selectCommand = new Command("Search", Command.SCREEN, 0);
		nextCommand = new Command("Next", Command.SCREEN, 0);
		nextPageCommand = new Command("Next Page", Command.SCREEN, 4);
		backCommand = new Command("Back", Command.BACK, 4);
		Command okCommand = new Command("OK", Command.OK, 2);
		helpCommand = new Command("Help", Command.SCREEN, 5);

		// Activation is kept as a record holding the bytes of ok in the gerDMS store. Only the
		// first record is compared, and any exception leaves activated false.
		try {
			RecordStore rs = RecordStore.openRecordStore("gerDMS", true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			if (re.hasNextElement()) {
				byte[] raw = rs.getRecord(re.nextRecordId());
				String st = new String(raw);
				if (st.equals("ok")) {
					activated = true;
				}
				rs.closeRecordStore();
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		SplashScreen ss = new SplashScreen();
		ss.addCommand(nextCommand);
		ss.setCommandListener(new StartCommandListener(this));
		display.setCurrent(ss);
	}

	public void menuScreen() {
		// menuList is shared with aboutScreen, so a listener reads whichever list was built last.
		menuList = new List("Select", List.IMPLICIT, menuItems, null);
		menuList.setCommandListener(new MenuCommandListener(this));
		display.setCurrent(menuList);
	}

	protected final void loadWordList() {
		// When openStreamsFor returns false, it has already put a message on the form.
		if (!openStreamsFor(resultForm)) {
			return;
		}
		// Ends as 1 only when the last entry read starts with every character of currentWord.
		// Example: for abd, ab is skipped as too short, abc fails at index 2, and abdomen matches.
		int flag = 0;
		int n = currentWord.length();
		try {
			// End of file or a read error leaves this loop through the catch with flag at 0, so no
			// words are listed.
			while (true) {
				entryWord = indexStream.readUTF();
				entryMeaning = valueStream.readUTF();
				// Entries shorter than the prefix cannot start with it and are skipped without
				// comparing.
				if (entryWord.length() >= n) {
					flag = 1;
					for (int i = 0; i < n; i++) {
						if (currentWord.charAt(i) != entryWord.charAt(i)) {
							flag = 0;
							break;
						}
					}
					if (flag != 0) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No match (end of file or no file) lists no words.
		wordCount = 0;
		if (flag != 0) {
			words[0] = entryWord;
			// Meanings are decoded with the key for the first letter and trimmed before they are
			// stored.
			meanings[0] = xorDecode(entryMeaning).trim();
			wordCount = 1;
		}
		// After a match, the following entries are taken without any prefix check. End of file
		// stops early and keeps what was already read.
		try {
			while (flag != 0 && wordCount < 7) // read up to six following words.
			{
				entryWord = indexStream.readUTF();
				entryMeaning = valueStream.readUTF();

				words[wordCount] = entryWord;
				meanings[wordCount] = xorDecode(entryMeaning).trim();
				wordCount += 1;
			}
		} catch (EOFException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A new group is built on each search; WordBackListener later selects its last entry
		// again.
		wordChoices = new ChoiceGroup("List of words:", Choice.EXCLUSIVE);
		for (int i = 0; i < wordCount; i++) {
			wordChoices.append(words[i], null);
		}
		wordChoices.append("www.examplesoft.example", null);
		wordChoices.setSelectedIndex(wordChoices.size() - 1, true); // select the last entry

		// Items after the first are removed before the new group is appended.
		if (resultForm.size() >= 2) {
			for (int i = 1; i < resultForm.size(); i++) {
				resultForm.delete(i);
			}
		}
		resultForm.append(wordChoices);
	}

	/**
	 * showWord needs index below wordCount, since slots beyond it hold data from an earlier search
	 * or null. Each <nl> marker in the meaning becomes a line break, and the lower-cased word
	 * serves as the label.
	 */
	protected final void showWord(int index) {
		StringBuffer buffer = null;
		Form output = new Form("Word's Meaning");
		currentWord = words[index];
		entryMeaning = meanings[index];

		try {
			buffer = expandLineBreaks(entryMeaning);
		} catch (Exception e) {
			e.printStackTrace();
		}
		output.append(new StringItem(currentWord.toLowerCase() + ": ", buffer.toString()));

		output.addCommand(backCommand);
		output.setCommandListener(new WordBackListener(this));
		display.setCurrent(output);
	}

	/**
	 * Reuses menuList, so AboutMenuListener maps selected index 0 to 3 onto the four detail forms
	 * in this order.
	 */
	public void aboutScreen() {
		String[] aboutMenuItems = {"About Product", "About Developer", "About License", "Contact Info"};
		menuList = new List("Select", List.IMPLICIT, aboutMenuItems, null);
		menuList.addCommand(backCommand);
		menuList.setCommandListener(new AboutMenuListener(this));
		display.setCurrent(menuList);
	}

	public void aboutScreenProduct() {

		StringItem item;
		Form form = new Form("About Product:");

		item = new StringItem("Sun Medical Dictionary", "An interactive dictionary.");
		item.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_2);
		form.append(item);

		item = new StringItem("", "4844 indices and corresponding explanations are stored here.");
		item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_2);
		form.append(item);

		item = new StringItem("", "The best user-interface is provided.");
		item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_2);
		form.append(item);

		item = new StringItem("", "A diary/notebook is provided to save custom data and short notes.");
		item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_2);
		form.append(item);
		form.addCommand(backCommand);
		form.setCommandListener(new AboutBackListener(this));
		display.setCurrent(form);
	}

	public void aboutScreenDeveloper() {

		StringItem item;
		Form form = new Form("Developed By");
		item = new StringItem("ExampleSoft", "");
		item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_2);
		form.append(item);

		item = new StringItem("", "A Legend of future mobile applications.");
		item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_2);
		form.append(item);

		form.addCommand(backCommand);
		form.setCommandListener(new AboutBackListener(this));
		display.setCurrent(form);
	}

	public void aboutScreenLicense() {
		StringItem item;
		Form form = new Form("License and agreement");
		item = new StringItem("The Product is licensed to you on an As-Is basis, subject to the terms and conditions of this Agreement, for your personal use only.", "");

		item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_2);
		form.append(item);

		item = new StringItem("", "1. You may not modify or create any derivative works of the Product or documentation.");
		item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_2);
		form.append(item);

		item = new StringItem("", "2. You may not decompile, disassemble, reverse engineer, or otherwise attempt to derive the source code for the Product.");
		item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_2);
		form.append(item);

		item = new StringItem("", "3. You may not redistribute, encumber, sell, rent, lease, sublicense, or otherwise transfer rights to the Product without a prior written permission of ExampleSoft");
		item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_2);
		form.append(item);

		form.addCommand(backCommand);
		form.setCommandListener(new AboutBackListener(this));
		display.setCurrent(form);
	}

	public void aboutScreenContact() {
		Form form = new Form("Contact Us:");
		form.append(new StringItem("Company: ", "ExampleSoft\n"));
		form.append(new StringItem("URL: ", "www.examplesoft.example", Item.HYPERLINK));
		form.append(new StringItem("Email: ", "info@examplesoft.example", Item.HYPERLINK));

		form.append(new StringItem("\n", "Copyright \u00a9 2006-2007 ExampleSoft"));
		form.addCommand(backCommand);
		form.setCommandListener(new AboutBackListener(this));
		display.setCurrent(form);
	}

	/**
	 * Opens the resource pair for currentWord's first letter and sets keyIndex. Example: abd opens
	 * /res/dms/iA.dat and /res/dms/vA.dat with keyIndex 0. A locked or invalid first letter
	 * returns false after adding a message to output.
	 */
	private boolean openStreamsFor(Form output) {
		// currentWord must be non-empty, or charAt throws.
		char beginning = currentWord.charAt(0);

		// Without activation, only words starting with a or b can be searched.
		if (!activated && beginning >= 'c' && beginning <= 'z') {
			for (int i = 1; i < output.size(); i++) {
				output.delete(i);
			}
			output.append(new StringItem("Activation code:", "Visit our web site to purchase activation code. URL: www.examplesoft.example"));
			return false;
		}

		// Only lowercase first letters pass; an uppercase letter or a non-letter leads to Invalid
		// Beginning.
		if (beginning >= 'a' && beginning <= 'z') {
			// Select the XOR key for this letter.
			keyIndex = beginning - 'a';
			try {
				String capWord = currentWord.toUpperCase();
				// Streams left from an earlier search are closed before new ones replace them.
				if (indexStream != null) {
					try {
						indexStream.close();
						valueStream.close();
						indexStream = null;
						valueStream = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				indexStream = new DataInputStream(this.getClass().getResourceAsStream("/res/dms/i" + capWord.charAt(0) + ".dat"));
				valueStream = new DataInputStream(this.getClass().getResourceAsStream("/res/dms/v" + capWord.charAt(0) + ".dat"));
				return true;
			} catch (Exception ex) {
				return false;
			}
		} else {
			for (int i = 1; i < output.size(); i++) {
				// release old items.
				output.delete(i);
			}

			output.append(new StringItem("", "Invalid Beginning"));
		}

		return false;
	}

	/*
	 * Replaces every "<nl>" marker with a line break.
	 */
	private static StringBuffer expandLineBreaks(String input) {
		// Empty input returns an empty buffer at once.
		if (input.length() == 0) {
			return (new StringBuffer(""));
		}
		StringBuffer output = new StringBuffer(input);
		// The bound is re-read on every pass because each replacement shortens the buffer by
		// three; the inserted newline is not scanned again. Example: a<nl>b becomes a, a newline,
		// then b.
		for (int index = 0; index <= output.length() - 4; index++) {
			if (output.charAt(index) == '<') {
				if (output.charAt(index + 1) == 'n' && output.charAt(index + 2) == 'l' && output.charAt(index + 3) == '>') {
					output.delete(index, index + 4);
					output.insert(index, "\n");
				}
			}
		}
		return output;
	}

	/**
	 * XORs every byte of the platform-encoded string with the key at keyIndex and rebuilds a
	 * string, so openStreamsFor must run first.
	 */
	private String xorDecode(String data) {
		byte[] readIn = data.getBytes();
		for (int i = 0; i < readIn.length; i++) {
			readIn[i] = (byte) (readIn[i] ^ xorKeys[keyIndex]);
		}
		return new String(readIn);
	}

	/**
	 * Called when the application needs to lose the current focus, because it's
	 * in the background or other thread needs access to the current display.
	 *
	 */
	public void pauseApp() {
		// Pausing replaces the current screen with a newly built main menu.
		menuScreen();
	}

	/**
	 * Called on exit from the application.
	 *
	 *@param c a boolean parameter indicating if the call is forced or not.
	 */
	public void destroyApp(boolean c) {
	}

	/**
	 * Builds a new registration form on each call. Once activated, its items and the Activated
	 * command are removed and a thank-you message is shown instead.
	 */
	void showRegisterScreen() {

		registerForm = new Form("Register Page of SMEDDIC");
		activateCommand = new Command("Activated", Command.SCREEN, 0);
		activationKeyField = new TextField("Activation Key:", "", 30, TextField.ANY);

		registerForm.append(new StringItem("Enter code to activate this application.", null));
		registerForm.append(activationKeyField);

		registerForm.addCommand(activateCommand);
		registerForm.addCommand(backCommand);
		registerForm.addCommand(helpCommand);
		registerForm.setCommandListener(new RegisterScreenListener(this));
		if (activated) {
			for (int i = 0; i < registerForm.size(); i++) {
				registerForm.delete(i);
			}
			registerForm.removeCommand(activateCommand);
			for (int i = 0; i < registerForm.size(); i++) {
				registerForm.delete(i);
			}
			registerForm.append(new StringItem("Congratulation: ", "Enjoy Sun Medical Dictionary. Thank you for registering our product."));
			display.setCurrent(registerForm);
		} else {
			display.setCurrent(registerForm);
		}
	}

	boolean checkActivationCode(String acode) {
		boolean flg = false;

		// Null or empty input shows an alert and never reaches the verifier.
		if (acode == null || acode.equals("")) {
			Alert alert = new Alert("Error", "Please enter correct code.", null, AlertType.INFO);
			alert.setTimeout(Alert.FOREVER);
			display.setCurrent(alert);
			return false;
		}

		// the code is "<imei>FN<verification>"
		StringBuffer imei = new StringBuffer();
		StringBuffer verify = new StringBuffer();
		int i = 0;
		// The first F directly followed by N ends the first part, and i is moved onto the N so the
		// second loop starts just after it. Example: 123FN456 gives 123 and 456. A code without FN
		// leaves the second part empty.
		for (i = 0; i < acode.length(); i++) {
			if (acode.charAt(i) == 'F' && i + 1 < acode.length() && acode.charAt(i + 1) == 'N') {
				i++;
				break;
			} else {
				imei.append(acode.charAt(i));
			}
		}
		for (int j = i + 1; j < acode.length(); j++) {
			verify.append(acode.charAt(j));
		}

		// application ID
		String appID = "APP_ID_PLACEHOLDER";
		ActivationVerifier av = new ActivationVerifier(appID, imei.toString());
		String ver = av.computeCode();
		// trim means spaces around the second part do not count.
		if (ver.equals(verify.toString().trim())) {
			// Code validated
			// Let activate this application
			try {
				// activated is set before the write, so it stays true for this session even if
				// storing fails.
				activated = true;
				RecordStore rs = RecordStore.openRecordStore("gerDMS", true);
				byte[] raw = "ok".getBytes();
				// startApp checks this record at the next launch.
				rs.addRecord(raw, 0, raw.length);
				flg = true;
			} catch (Exception ex) {
				Alert alert = new Alert("Runtime Error", "Write Disk Error.", null, AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert);
			}
		} else {
			Alert alert = new Alert("Error", "Please enter correct code.", null, AlertType.INFO);
			alert.setTimeout(Alert.FOREVER);
			display.setCurrent(alert);
		}
		return flg;
	}
}
