package unnamed;

import javax.microedition.lcdui.Image;

/** Text box with an optional icon; the text is split into lines at '\n'. */

public final class TextLayout {
	public Layout text, displayText;

	public boolean ready;

	public boolean enabled, hidden, paused;
	public int frame;
	public boolean visible;

	/** Id of the message shown */
	int selection;
	public int charIndex;

	public int cursorPos;

	public int lineStep;

	public int tick;
	public long timestamp;
	private int width, height, maxWidth;

	public int left, innerWidth, boxHeight, textX, lineCount;

	/**
	 * Example without an icon: width 176 gives innerWidth 164, textX 14 and maxWidth 144.
	 */
	private static int PADDING = 6;

	public boolean wrap;

	public int[] lineStarts;

	public Image icon;
	public Image background;
	public byte align;
	public BitmapFont font;
	public int top;

	/** Number of lines of the text plus one */
	public int lineTotal;
	public Layout hint;

	/**
	 * Creates an empty box of the given size.
	 */
	public TextLayout(int width, int height, BitmapFont font, Image icon, Image background) {
		this.width = width;
		this.height = height;
		this.ready = false;
		this.font = font;
		this.icon = icon;
		this.background = background;
		enabled = true;
		hidden = false;
		frame = 0;
		visible = false;
		wrap = false;
		tick = 0;
		text = null;
		displayText = null;
		align = 0;

		layout(width, height, true);

		setHint(null);
	}

	/** Sets the hint text. */
	public final void setHint(Layout text) {
		if (hint != null) {
			hint = null;
		}
		this.hint = text;
	}

	/** Recomputes the box geometry when the size changes or on the first call. */
	public final void layout(int width, int height, boolean initial) {
		if (width != this.width || height != this.height || initial) {
			left = PADDING;
			innerWidth = width - (PADDING << 1);

			// Without an icon the box is four font lines tall, so lineCount is 4.
			boxHeight = icon == null ? font.lineHeight * 4 : icon.getHeight();
			top = height - boxHeight - PADDING;
			charIndex = 0;
			lineCount = boxHeight / font.lineHeight;

			lineStep = 1;
			cursorPos = 0;
			if (icon == null) {
				textX = PADDING + 2 + left;
				maxWidth = innerWidth - (2 + PADDING);
			} else {
				textX = icon.getWidth() + 3 + PADDING;
				maxWidth = innerWidth - textX;
			}

			// lay out the current message again
			if (!initial) {
				// Runs before width and height are stored; select only needs the maxWidth computed
				// above.
				select(selection);
			}

			this.width = width;
			this.height = height;
		}
	}

	public final void select(int messageId) {
		selection = messageId;
		ready = false;

		if (text != null) {
			text = null;
		}
		if (displayText != null) {
			displayText = null;
		}

		// A negative id leaves text null and ready false.
		if (messageId >= 0) {
			frame = 0;
			hidden = false;
			visible = false;

			text = new Layout(messageId, font);
			displayText = new Layout(messageId, font);

			if (text != null && displayText != null) {
				// wrap both copies to the text width
				Layout.wrap(text, maxWidth);
				Layout.wrap(displayText, maxWidth);

				charIndex = 0;
				lineStep = 1;
				cursorPos = 0;

				text.reflow();
				lineTotal = text.lineCount + 1;

				/**
				 * displayText keeps only the line breaks, every other
				 * character becomes a space except the first one; lineStarts
				 * gets the index of the first character of each line.
				 */
				lineStarts = new int[lineTotal + 1];
				// A newline in the last character position starts no new line. The final used slot
				// always holds the text length.
				int curLine = 1;
				lineStarts[1] = 0;
				for (int i = 0; i < text.length(); i++) {
					if (displayText.isCharAt(i, '\n')) {
						if (i < text.length() - 1) {
							lineStarts[curLine] = i + 1;
							curLine++;
						}
					} else {
						displayText.setChar(i, font.charIndex(' '));
					}
				}
				lineStarts[lineTotal - 1] = text.length();

				// Only the first character is shown at first; the rest are spaces until revealed.
				displayText.setChar(0, text.charAt(0));
				ready = true;
			}
		}
	}

	/** @return - True once charIndex has reached the end of the text. */
	public final boolean isDone() {
		// Returns false while text is null.
		if (text != null && charIndex >= text.length()) {
			return true;
		}

		return false;
	}
}
