package unnamed;

/**
 * A menu entry: its label, the scene it leads to and the action ItemMenu runs for it.
 */
public class Item {
	public ItemMenu owner;
	public Scene link;
	public boolean locked;
	public int action;
	public Layout label;

	public Item(Layout label) {
		this.label = label;
	}

	/** The menu is entered. */
	public void onStart() {
	}

	/** One step of the menu. */
	public void update() {
	}

	/** The menu is left. */
	public void onLeave() {
	}
}
