import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class DiaryFormListener implements CommandListener {
	private final DiaryScreen screen;

	DiaryFormListener(DiaryScreen screen) {
		this.screen = screen;
	}

	public final void commandAction(Command c, Displayable s) {
		if (c == screen.doneCommand) {
			screen.buildForm();
			screen.refreshList();
		} else if (c == screen.cancelCommand) {
			screen.showForm(false);
		} else if (c == screen.saveCommand) {
			// Key and note are stored on the screen before saveNote is called with it.
			screen.selectedKey = screen.keyField.getString();
			screen.noteText = screen.noteField.getString();
			DiaryScreen.saveNote(screen);
		}

	}
}
