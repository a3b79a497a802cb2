package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows an image centred, then goes on to the next scene after about two seconds or, when it
 * waits for a key, on a key press.
 */
public class ImageScene extends Scene {
	private int imageId;
	private Scene then;
	private boolean waitKey;
	private Image image;
	private int ticks;

	public ImageScene(int imageId, Scene then, boolean waitKey) {
		this.imageId = imageId;
		this.then = then;
		this.waitKey = waitKey;
	}

	public boolean onStart() {
		image = Game.loadImage(imageId);
		ticks = 0;
		MainCanvas.startFade();
		return true;
	}

	public boolean onKey(int code) {
		image = null;
		return true;
	}

	public void update() {
		// 30 steps of 66 ms
		if (++ticks > 30 && !waitKey) {
			Scene.next = then;
		}
	}

	public void paint(Graphics g, int width, int height) {
		if (image != null) {
			g.drawImage(image, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void onKeyPressed(int key) {
		if (waitKey) {
			Scene.next = then;
		}
	}
}
