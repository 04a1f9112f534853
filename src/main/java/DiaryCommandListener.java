/*
 * Dispatches commands from the diary screens to DiaryScreen by comparing each command against the
 * screen's own command fields. Each branch then rebuilds or refreshes the list or form it changed.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

final class DiaryCommandListener implements CommandListener {
	private final DiaryScreen screen;

	DiaryCommandListener(DiaryScreen screen) {
		this.screen = screen;
	}

	public final void commandAction(Command c, Displayable s) {
		if (c == screen.doneCommand) {
			// build menu screen again.
			screen.buildForm();
			screen.midlet.menuScreen();
		} else if (c == screen.openCommand) {
			screen.openEntry(screen.selectedEntry);
		} else if (c == screen.cancelCommand) {
			screen.showList(false);
		} else if (c == screen.selectCommand) {
			// Select does nothing on an empty list, because getSelectedIndex would return -1
			// there.
			if (screen.entryList.size() == 0) {
				return;
			}
			int index = screen.entryList.getSelectedIndex();
			// The key is stored on the screen before loadSelected reads it.
			screen.selectedKey = screen.entryList.getString(index);
			if (screen.selectedKey != null) {
				DiaryScreen.loadSelected(screen);
			}
			screen.showList(true);
		} else if (c == screen.deleteCommand) {
			if (screen.entryList.size() == 0) {
				return;
			}
			DiaryScreen.deleteSelected(screen);
			screen.refreshList();
		} else if (c == screen.clearCommand) {
			screen.buildForm();
			try {
				// Clear removes the whole record store. Any failure, such as the store not
				// existing yet, is swallowed so that the list is still refreshed.
				RecordStore.deleteRecordStore("customData");
			} catch (Exception e) {
			}
			screen.refreshList();
		}
	}
}
