/*
 * Starts the midlet once in MicroEmulator's headless runner and drives its screens through the
 * emulator's command dispatch, checking what becomes current after each step. Before each test the
 * main menu is put back, so tests do not depend on where the last one left the display. The
 * helpers press a labelled command, pick a list row, or fire a form's item listener. They then
 * wait through changedFrom, because the emulator's thread does the screen changes. Tests run in
 * name order, so the exit test runs last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the MIDlet in the headless emulator as a user would. Exit ends the MIDlet, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MedicalDictionaryMidletTest {
	private static MIDletAccess host;
	private static DisplayAccess access;
	/**
	 * The first screen shown at start, kept because later tests replace it.
	 */
	private static Displayable splash;
	/**
	 * The main menu list, set again before each test.
	 */
	private Displayable menu;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		// The memory option keeps record stores in memory, so diary notes are not written to disk.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MedicalDictionaryMidlet"});
		host = MIDletBridge.getMIDletAccess();
		access = host.getDisplayAccess();
		// Waiting from null returns the first screen the midlet shows.
		splash = changedFrom(null);
	}

	@Before
	public void backToMenu() throws Exception {
		Displayable before = access.getCurrent();
		((MedicalDictionaryMidlet) host.midlet).menuScreen();
		menu = changedFrom(before);
	}

	/** Waits for the emulator's thread to show a screen other than {@code before}. */
	private static Displayable changedFrom(Displayable before) throws Exception {
		// Polls up to 500 times, 10 ms apart, for about five seconds, while the display is
		// unchanged or empty; on timeout, the assertNotSame below fails.
		for (int i = 0; i < 500 && (access.getCurrent() == before || access.getCurrent() == null); i++) {
			Thread.sleep(10);
		}
		assertNotSame(before, access.getCurrent());
		return access.getCurrent();
	}

	private static Displayable press(String label, Displayable screen) throws Exception {
		// getCommands is reached by reflection; the first command whose label matches is fired,
		// and the next screen is awaited.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(screen)) {
			if (((Command) c).getLabel().equals(label)) {
				access.commandAction((Command) c, screen);
				return changedFrom(screen);
			}
		}
		throw new AssertionError("no command " + label);
	}

	private static Displayable choose(List list, int index) throws Exception {
		list.setSelectedIndex(index, true);
		// SELECT_COMMAND is what an implicit list sends when a row is picked, so this acts like
		// the user choosing that row.
		access.commandAction(List.SELECT_COMMAND, list);
		return changedFrom(list);
	}

	/** A user's edit of an item, which the form hands to its listener. */
	private static void edit(Form form, Item item) throws Exception {
		// Invoking the form's internal listener call by reflection stands for the user editing the
		// item.
		Method fire = Form.class.getDeclaredMethod("fireItemStateListener", Item.class);
		fire.setAccessible(true);
		fire.invoke(form, item);
	}

	private static String type(Form form, String word) throws Exception {
		((TextField) form.get(0)).setString(word);
		edit(form, form.get(0));
		// Item 0 is the word field; after the edit, item 1 is either the word list or a message,
		// and only a StringItem message is returned, as its label followed by its text.
		return form.get(1) instanceof StringItem ? ((StringItem) form.get(1)).getLabel() + ((StringItem) form.get(1)).getText() : null;
	}

	private static String rows(ChoiceGroup choices) {
		String rows = "";
		for (int i = 0; i < choices.size(); i++) {
			// Each row is followed by a comma and is starred when selected, so rows x and y with y
			// selected give "x,y*,".
			rows += choices.getString(i) + (choices.isSelected(i) ? "*" : "") + ",";
		}
		return rows;
	}

	@Test
	public void aboutItemsAndBack() throws Exception {
		// Menu row 2 is About; each of its four rows opens a page whose title is checked, and Back
		// must return a four-row list.
		List about = (List) choose((List) menu, 2);
		String[] titles = {"About Product:", "Developed By", "License and agreement", "Contact Us:"};
		for (int i = 0; i < titles.length; i++) {
			Displayable screen = choose(about, i);
			assertEquals(titles[i], screen.getTitle());
			about = (List) press("Back", screen);
			assertEquals(4, about.size());
		}
		List main = (List) press("Back", about);
		assertEquals("Exit", main.getString(4));
	}

	@Test
	public void diaryNotes() throws Exception {
		Form form = (Form) choose((List) menu, 1);
		TextField key = (TextField) form.get(0);
		TextField text = (TextField) form.get(1);
		assertEquals("", key.getString() + text.getString());
		// The empty key is refused, and the second fever note replaces the first, so only two keys
		// remain.
		String[][] notes = {{"", "refused"}, {"fever", "38.5 at night"}, {"pills", "two a day"}, {"fever", "37.2"}};
		for (int i = 0; i < notes.length; i++) {
			key.setString(notes[i][0]);
			text.setString(notes[i][1]);
			Alert message = (Alert) press("Save", form);
			assertEquals(i == 0 ? "Please enter a key." : "Saved.", message.getString());
			assertTrue(press("OK", message) == form);
		}
		List list = (List) press("Done", form);
		assertEquals(2, list.size());
		// The enumeration order of records is not fixed, so the row holding fever is looked up.
		list.setSelectedIndex(list.getString(0).equals("fever") ? 0 : 1, true);
		Form note = (Form) press("Select", list);
		// The note shows 37.2 because saveNote found the existing fever record and overwrote it.
		assertEquals("37.2", ((StringItem) note.get(0)).getText());
		assertTrue(press("Cancel", note) == list);
		note = (Form) press("Select", list);
		form = (Form) press("Open", note);
		assertEquals("fever37.2", ((TextField) form.get(0)).getString() + ((TextField) form.get(1)).getString());
		list = (List) press("Done", form);
		list.setSelectedIndex(list.getString(0).equals("fever") ? 0 : 1, true);
		list = (List) press("Delete", list);
		// Delete must leave only pills; Clear must then remove every note.
		assertEquals("pills1", list.getString(0) + list.size());
		list = (List) press("Clear", list);
		assertEquals(0, list.size());
		// Done on the diary list leads to the five-row main menu.
		assertEquals(5, ((List) press("Done", list)).size());
	}

	@Test
	public void pauseBringsBackTheMenu() throws Exception {
		Displayable product = choose((List) choose((List) menu, 2), 0);
		// Pausing while an About page is shown must bring back the main menu, whose first row is
		// Search.
		host.pauseApp();
		assertEquals("Search", ((List) changedFrom(product)).getString(0));
	}

	@Test
	public void registerRefusesCodes() throws Exception {
		Form register = (Form) choose((List) menu, 3);
		// Both an empty code and a made-up code are refused.
		String[] codes = {"", "12345FN6789"};
		for (int i = 0; i < codes.length; i++) {
			((TextField) register.get(1)).setString(codes[i]);
			Alert refused = (Alert) press("Activated", register);
			assertEquals("Please enter correct code.", refused.getString());
			assertTrue(press("OK", refused) == register);
		}
		Alert help = (Alert) press("Help", register);
		assertTrue(help.getString().indexOf("code") >= 0);
		assertTrue(press("OK", help) == register);
		Form search = (Form) choose((List) press("Back", register), 0);
		// The refused codes change nothing: searching for cough still gets the activation-code
		// message.
		assertEquals("Activation code:", type(search, "cough").substring(0, 16));
	}

	@Test
	public void searchListsWordsAndShowsMeanings() throws Exception {
		Form search = (Form) choose((List) menu, 0);
		type(search, "a");
		ChoiceGroup words = (ChoiceGroup) search.get(1);
		// Typing a lists the matching words, plus a final site row that starts out selected.
		assertEquals("abdomen,abrasion,abscess,acne,acute,allergy,anaemia,www.examplesoft.example*,", rows(words));
		words.setSelectedIndex(4, true);
		// Selecting row 4 and firing the listener opens the meaning of acute; only the last row is
		// skipped by the listener.
		edit(search, words);
		Form meaning = (Form) changedFrom(search);
		StringItem shown = (StringItem) meaning.get(0);
		assertEquals("acute: Coming on quickly and lasting a short time.\nThe opposite of chronic.\n", shown.getLabel() + shown.getText());
		assertTrue(press("Back", meaning) == search);
		// After Back, the selection is on the last row again, index 7.
		assertEquals(7, words.getSelectedIndex());
		type(search, "bi");
		assertEquals("biopsy,bladder,bronchus,www.examplesoft.example*,", rows((ChoiceGroup) search.get(1)));
		type(search, "ax");
		// No word starts with ax, so only the site row is left.
		assertEquals("www.examplesoft.example*,", rows((ChoiceGroup) search.get(1)));
		assertTrue(press("Back", search) instanceof List);
	}

	@Test
	public void searchRules() throws Exception {
		Form search = (Form) choose((List) menu, 0);
		// Here cough gets the activation message, and words starting with a capital letter or a
		// digit get Invalid Beginning.
		assertEquals("Activation code:Visit our web site to purchase activation code. URL: www.examplesoft.example", type(search, "cough"));
		assertEquals("Invalid Beginning", type(search, "Abdomen"));
		assertEquals("Invalid Beginning", type(search, "9"));
		type(search, "a");
		Item words = search.get(1);
		// Empty text does not reload, so the earlier word list stays as item 1 and the form keeps
		// two items.
		type(search, "");
		assertTrue(words == search.get(1));
		assertEquals(2, search.size());
	}

	@Test
	public void startShowsSplashThenMenu() throws Exception {
		// splash was captured at start, before any test changed the display.
		assertTrue(splash instanceof SplashScreen);
		List main = (List) press("Next", splash);
		assertEquals("Search,Diary,About,Register,Exit", main.getString(0) + "," + main.getString(1) + "," + main.getString(2) + "," + main.getString(3) + "," + main.getString(4));
	}

	/** Runs last by name: Exit ends the MIDlet, and the emulator's launcher takes its place. */
	@Test
	public void userExitEndsTheMidlet() throws Exception {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		((List) menu).setSelectedIndex(4, true);
		access.commandAction(List.SELECT_COMMAND, menu);
		// After Exit, the emulator's launcher becomes the current MIDlet, so the one read before
		// Exit must differ.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
