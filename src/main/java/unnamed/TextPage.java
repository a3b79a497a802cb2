package unnamed;

/**
 * A page of text. ItemMenu's scroll commands set velocity, the target offset; position moves
 * toward it each step.
 */
public class TextPage extends Item {
	public Layout layout;
	public int velocity;
	public int position;

	public TextPage(Layout label, int textId, int width) {
		super(label);
		layout = new Layout(textId, label.font);
		Layout.wrap(layout, width - 8);
	}

	public void onStart() {
		velocity = 0;
		position = 0;
	}

	public void deactivate() {
		// half the remaining distance each step, at least one pixel
		int d = (velocity - position) / 2;
		if (d == 0 && velocity != position) {
			d = velocity > position ? 1 : -1;
		}
		position += d;
	}
}
