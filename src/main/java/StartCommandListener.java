/*
 * Answers every command, whatever its label or source screen, by having the midlet show the main
 * menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class StartCommandListener implements CommandListener {
	private final MedicalDictionaryMidlet midlet;

	StartCommandListener(MedicalDictionaryMidlet midlet) {
		this.midlet = midlet;
	}

	public final void commandAction(Command c, Displayable s) {
		midlet.menuScreen();
	}
}
