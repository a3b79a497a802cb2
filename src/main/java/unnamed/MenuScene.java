package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a menu with the menu map turning behind it.
 */
public class MenuScene extends Scene {
	private Menu menu;

	public MenuScene(Menu menu) {
		this.menu = menu;
		subScene = menu;
	}

	public boolean onStart() {
		// load the menu map into levelSelect, which then runs behind the menus
		MainCanvas.levelSelect.onKey(-1);
		MainCanvas.overlay = MainCanvas.levelSelect;
		return menu.onStart();
	}

	public boolean onKey(int code) {
		return menu.onKey(code);
	}

	public void update() {
		menu.update();
	}

	public void paint(Graphics g, int width, int height) {
		menu.paint(g, width, height);
	}

	public void onKeyPressed(int key) {
		menu.onKeyPressed(key);
	}

	public void onKeyReleased(int key) {
		menu.onKeyReleased(key);
	}
}
