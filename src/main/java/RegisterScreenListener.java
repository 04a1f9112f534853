/*
 * Handles the register screen's commands: Activated checks the typed code through the midlet and,
 * if it passes, draws the register screen again; Help shows a help alert; Back returns to the main
 * menu.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class RegisterScreenListener implements CommandListener {
	private final MedicalDictionaryMidlet midlet;

	RegisterScreenListener(MedicalDictionaryMidlet midlet) {
		this.midlet = midlet;
	}

	public final void commandAction(Command c, Displayable s) {
		if (c == midlet.activateCommand) {
			// On success the register screen is shown again, now with the thank-you message.
			if (midlet.checkActivationCode(midlet.activationKeyField.getString())) {
				midlet.showRegisterScreen();
			}
		} else if (c == midlet.helpCommand) {
			Alert alert = new Alert("Help", "Buy a code for your phone's IMEI at www.examplesoft.example. Enter it as you got it (IMEI, FN, then the rest) and choose Activated.", null, AlertType.INFO);
			// Alert.FOREVER keeps the help up until the user dismisses it.
			alert.setTimeout(Alert.FOREVER);
			midlet.display.setCurrent(alert);
		} else if (c == midlet.backCommand) {
			midlet.menuScreen();
		}
	}
}
