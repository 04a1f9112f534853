/*
 * Handles commands on the About list. Back returns to the main menu, and any other command opens
 * the detail form for the selected row.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class AboutMenuListener implements CommandListener {
	private final MedicalDictionaryMidlet midlet;

	AboutMenuListener(MedicalDictionaryMidlet midlet) {
		this.midlet = midlet;
	}

	public final void commandAction(Command c, Displayable s) {
		if (c == midlet.backCommand) {
			midlet.menuScreen();
		} else {
			switch (midlet.menuList.getSelectedIndex()) {
				case 0:
					midlet.aboutScreenProduct();
					break;
				case 1:
					midlet.aboutScreenDeveloper();
					break;
				case 2:
					midlet.aboutScreenLicense();
					break;
				// Any index past 2, including the last row, opens the contact form.
				default:
					midlet.aboutScreenContact();
					break;
			}
		}
	}
}
