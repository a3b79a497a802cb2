package unnamed;

import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Transform;

/**
 * A screen of the game. MainCanvas.gameLoop switches to next when it is set, and sends the steps,
 * paints and keys to current. The hooks do nothing here.
 */
public class Scene {
	public static Scene current;
	public static Scene next;

	public Scene parentScene;
	public Scene subScene;
	public boolean inTransition;

	/** The first scene made is the current one until the first switch. */
	public Scene() {
		if (current == null) {
			current = this;
		}
	}

	/** Called when the scene is entered. */
	public boolean onStart() {
		return true;
	}

	public void onResume() {
	}

	/** Called with -1 when the scene is left. */
	public boolean onKey(int code) {
		return true;
	}

	/** One 66 ms step. */
	public void update() {
	}

	/** Called before each paint. */
	public void onPause() {
	}

	public void paint3D(Graphics3D g, Transform t) {
	}

	public void paint(Graphics g, int width, int height) {
	}

	public void onKeyPressed(int key) {
	}

	public void onKeyReleased(int key) {
	}
}
