package unnamed;

/**
 * A page of text. ItemMenu's scroll commands set targetScroll; scroll moves toward it
 * each step.
 */
public class TextPage extends Item {
	public Layout layout;
	public int targetScroll;
	public int scroll;

	public TextPage(Layout label, int textId, int width) {
		super(label);
		layout = new Layout(textId, label.font);
		Layout.wrap(layout, width - 8);
	}

	public void onStart() {
		targetScroll = 0;
		scroll = 0;
	}

	public void update() {
		// half the remaining distance each step, at least one pixel
		int d = (targetScroll - scroll) / 2;
		if (d == 0 && targetScroll != scroll) {
			d = targetScroll > scroll ? 1 : -1;
		}
		scroll += d;
	}
}
