import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Listens to the main menu and to the search form it opens.
 */
final class MenuCommandListener implements CommandListener, ItemStateListener {
	private final MedicalDictionaryMidlet midlet;

	MenuCommandListener(MedicalDictionaryMidlet midlet) {
		this.midlet = midlet;
	}

	public final void commandAction(Command c, Displayable s) {
		if (c == midlet.backCommand) {
			midlet.menuScreen();
			return;
		}
		// Cases follow the order of menuItems.
		switch (midlet.menuList.getSelectedIndex()) {
			case 0:
				// The word field stays item 0; the results are appended after it.
				midlet.resultForm = new Form("Search");
				midlet.wordField = new TextField("Word:", "", 30, TextField.ANY);
				midlet.resultForm.append(midlet.wordField);
				midlet.resultForm.addCommand(midlet.backCommand);
				midlet.resultForm.setCommandListener(this);
				midlet.resultForm.setItemStateListener(this);
				midlet.display.setCurrent(midlet.resultForm);
				break;
			case 1:
				new DiaryScreen(midlet).showForm(false);
				break;
			case 2:
				midlet.aboutScreen();
				break;
			case 3:
				midlet.showRegisterScreen();
				break;
			default:
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
				break;
		}
	}

	public final void itemStateChanged(Item item) {
		if (item == midlet.wordField) {
			midlet.currentWord = midlet.wordField.getString();
			if (midlet.currentWord.length() > 0) {
				midlet.loadWordList();
			}
		} else if (midlet.wordChoices.getSelectedIndex() < midlet.wordChoices.size() - 1) {
			// The last row is the site line, not a word.
			midlet.showWord(midlet.wordChoices.getSelectedIndex());
		}
	}
}
