/*
 * An Item whose constructors set its label and, optionally, the link scene and action number it
 * carries.
 */
package unnamed;

public class MenuItem extends Item {

	public MenuItem(Layout label) {
		super(label);
	}

	public MenuItem(Layout label, int action) {
		super(label);
		this.action = action;
	}

	public MenuItem(Layout label, Scene link) {
		super(label);
		this.link = link;
	}

	public MenuItem(Layout label, Scene link, int action) {
		super(label);
		this.link = link;
		this.action = action;
	}
}
