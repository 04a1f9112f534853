/*
 * Builds the opening form: a single centred item, with a line break after it, asking the user to
 * choose Next.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * The first screen: the program's title.
 */
final class SplashScreen extends Form {

	SplashScreen() {
		super("Medical Dictionary");
		StringItem item = new StringItem("Medical Dictionary", "Choose Next to start.");
		item.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
		append(item);
	}
}
