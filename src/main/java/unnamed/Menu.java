package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A list of entries with an optional hint above them. Keys go to ItemMenu.performAction.
 */
public class Menu extends ItemMenu {
	public Layout hint;
	/** false: the selection stops at the first and last entries instead of wrapping */
	public boolean loop = true;
	/** label drawn in the bottom right corner */
	public Item backItem;

	public Menu(Item[] items, int[][] links) {
		super(items, links);
	}

	public Item selectNext() {
		if (!loop && indexOfSelected() == items.length - 1) {
			return selected;
		}
		return super.selectNext();
	}

	public Item selectPrevious() {
		if (!loop && indexOfSelected() == 0) {
			return selected;
		}
		return super.selectPrevious();
	}

	public void onKeyPressed(int key) {
		performAction(key);
	}

	public void paint(Graphics g, int width, int height) {
		BitmapFont font = items[0].label.font;
		int lineHeight = font.lineHeight + 6;
		int top = font.lineHeight * 2;
		if (hint != null) {
			hint.draw(g, width / 2, font.lineHeight, BitmapFont.ALIGN_CENTER);
		}
		if (selected instanceof TextPage) {
			// a text page, scrolled by its position
			TextPage page = (TextPage) selected;
			g.setClip(0, top, width, height - top - lineHeight);
			page.layout.draw(g, 4, top + page.scroll, BitmapFont.ALIGN_MIDDLE_Y);
			g.setClip(0, 0, width, height);
		} else {
			int y = Math.max(top, (height - items.length * lineHeight) / 2) + lineHeight / 2;
			for (int i = 0; i < items.length; i++) {
				Layout label = items[i].label;
				label.draw(g, width / 2, y, BitmapFont.ALIGN_CENTER);
				if (items[i] == selected) {
					drawFrame(g, (width - label.width) / 2 - 4, y - lineHeight / 2 + 1, label.width + 8, lineHeight - 2);
				}
				if (items[i].locked) {
					// a small padlock left of the label
					g.setColor(0xFFFFFF);
					g.drawArc((width - label.width) / 2 - 14, y - 5, 6, 6, 0, 180);
					g.fillRect((width - label.width) / 2 - 15, y - 2, 8, 6);
				}
				y += lineHeight;
			}
		}
		if (backItem != null) {
			backItem.label.draw(g, width - 2, height - 2, BitmapFont.ALIGN_BOTTOM_RIGHT);
		}
	}

	/** The outline of a box, in white. */
	public static void drawFrame(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xFFFFFF);
		g.drawRect(x, y, w, h);
	}
}
