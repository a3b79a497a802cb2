/*
 * On each entry it rebuilds one row per map from Game.bestTimes, draws the rows centred under a
 * title, and hands any key press back to menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The records screen: the best time of each map. Any key goes back to the menu.
 */
public class RecordsScene extends Scene {
	public Menu menu;
	private BitmapFont font;
	private Layout title;
	private Layout[] rows;

	public RecordsScene(int width, int height, BitmapFont font) {
		this.font = font;
	}

	public boolean onStart() {
		title = new Layout(7, font);
		rows = new Layout[MainCanvas.mapCount];
		for (int i = 0; i < rows.length; i++) {
			String time = "-";
			// Integer.MAX_VALUE marks a map without a time, which keeps the dash.
			if (Game.bestTimes[i] != Integer.MAX_VALUE) {
				int seconds = Game.bestTimes[i] / 1000;
				// Milliseconds become m:ss with the seconds padded to two digits, e.g. 65000 ms
				// gives 65 s and "1:05".
				time = seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
			}
			rows[i] = Layout.concat(new Layout(17, font), new Layout(" " + (i + 1) + "  " + time, font));
		}
		return true;
	}

	public void paint(Graphics g, int width, int height) {
		title.draw(g, width / 2, font.lineHeight, BitmapFont.ALIGN_CENTER);
		int y = font.lineHeight * 3;
		// Rows that would start below the screen are not drawn.
		for (int i = 0; i < rows.length && y < height; i++) {
			rows[i].draw(g, width / 2, y, BitmapFont.ALIGN_CENTER);
			y += font.lineHeight + 4;
		}
	}

	public void onKeyPressed(int key) {
		Scene.next = menu;
	}
}
