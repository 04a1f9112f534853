/*
 * Any command on the meaning form leads back to resultForm. The word list's last entry is selected
 * first, and that step is skipped when no list has been built.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class WordBackListener implements CommandListener {
	private final MedicalDictionaryMidlet midlet;

	WordBackListener(MedicalDictionaryMidlet midlet) {
		this.midlet = midlet;
	}

	public final void commandAction(Command c, Displayable s) {
		// Select the last entry of the word list again.
		if (midlet.wordChoices != null) {
			midlet.wordChoices.setSelectedIndex(midlet.wordChoices.size() - 1,
					true);
		}

		midlet.display.setCurrent(midlet.resultForm);
	}
}
