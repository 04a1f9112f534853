/*
 * Returns from any About detail form to the About list when Back is pressed; any other command is
 * ignored.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class AboutBackListener implements CommandListener {
	private final MedicalDictionaryMidlet midlet;

	AboutBackListener(MedicalDictionaryMidlet midlet) {
		this.midlet = midlet;
	}

	public final void commandAction(Command c, Displayable s) {
		if (c == midlet.backCommand) {
			midlet.aboutScreen();
		}
	}
}
