/*
 * Shows the form given at construction again whenever any command arrives, using the display held
 * by the screen's midlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class ReturnToFormListener implements CommandListener {
	private final Form returnTo;
	private final DiaryScreen screen;

	ReturnToFormListener(DiaryScreen screen, Form returnTo) {
		this.screen = screen;
		this.returnTo = returnTo;
	}

	public final void commandAction(Command c, Displayable s) {
		screen.midlet.display.setCurrent(returnTo);
	}
}
