package unnamed;

/**
 * The HUD of a level, painted by MapScene: the time, the white sheep left and saved of needed,
 * the same for the black ones, a corner label and a message.
 */
public final class GameState {
	/** the font of the digits */
	public static BitmapFont digitFont;
	public boolean running;
	/** the time to show, in steps */
	public long ticks;
	public boolean showTime = true;
	public boolean hasFirst, hasSecond;
	public int firstCount, secondCount, firstDone, secondDone, firstTarget, secondTarget;
	public boolean firstVisible = true, firstProgressVisible = true, secondVisible = true, secondProgressVisible = true;
	// the digits sit at 2, 3 and 5, 6, where MapScene.paint writes them
	public Layout timeLabel, firstLabel, firstProgressLabel, secondLabel, secondProgressLabel;
	public int[] extraCounts = new int[4];
	public Layout[] extraLabels = new Layout[4];
	public boolean[] extraVisible = new boolean[4];
	public Layout cornerLabel;
	public Layout message;
	public long messageTicks;
	/** ms the message stays, -1 until changed */
	public long messageDuration;
	private int[] blink = new int[4];

	public GameState(boolean hasFirst, boolean hasSecond, int firstTarget, int secondTarget, BitmapFont font) {
		digitFont = font;
		this.hasFirst = hasFirst;
		this.hasSecond = hasSecond;
		this.firstTarget = firstTarget;
		this.secondTarget = secondTarget;
		timeLabel = new Layout("T 00:00", font);
		firstLabel = new Layout("W 00", font);
		firstProgressLabel = new Layout("> 00/00", font);
		secondLabel = new Layout("B 00", font);
		secondProgressLabel = new Layout("> 00/00", font);
		for (int k = 0; k < 4; k++) {
			extraLabels[k] = new Layout("+ 00", font);
			extraVisible[k] = true;
		}
	}

	/** Two digits, 00 to 99. */
	public static char[] toDigits(int value) {
		value = Math.max(0, Math.min(99, value));
		return new char[] { (char) ('0' + value / 10), (char) ('0' + value % 10) };
	}

	/** white sheep left */
	public void setFirstCount(int value, boolean blink) {
		firstCount = value;
		startBlink(0, blink);
	}

	/** black sheep left */
	public void setSecondCount(int value, boolean blink) {
		secondCount = value;
		startBlink(1, blink);
	}

	/** white sheep saved */
	public void setFirstDone(int value, boolean blink) {
		firstDone = value;
		startBlink(2, blink);
	}

	/** black sheep saved */
	public void setSecondDone(int value, boolean blink) {
		secondDone = value;
		startBlink(3, blink);
	}

	private void startBlink(int row, boolean on) {
		if (on) {
			blink[row] = 30;
		}
	}

	/** One step; time is the time to show, negative keeps the last. */
	public void tick(long time) {
		if (time >= 0) {
			ticks = time;
		}
		messageTicks++;
		for (int row = 0; row < 4; row++) {
			if (blink[row] > 0) {
				blink[row]--;
			}
		}
		firstVisible = (blink[0] & 4) == 0;
		secondVisible = (blink[1] & 4) == 0;
		firstProgressVisible = (blink[2] & 4) == 0;
		secondProgressVisible = (blink[3] & 4) == 0;
	}

	public void setMessage(Layout label) {
		cornerLabel = label;
	}

	/** Shows the message until it is changed. */
	public void setScreen(Layout label) {
		message = label;
		messageTicks = 0;
		messageDuration = -1;
	}
}
