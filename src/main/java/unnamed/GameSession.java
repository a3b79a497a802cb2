package unnamed;

import java.util.Vector;

/**
 * The things on the map and the counts of the level. white* count the white sheep, black* the
 * black ones: *Left those still alive, *Saved those in the pen, *Needed those the level asks
 * for, *Total all.
 */
public final class GameSession {
	public static Vector actors = new Vector();
	public static Dog player;
	/** the dog the keys steer, null when none */
	public static Dog focus;
	public static StageList stages;
	public static Vector trail;
	public static int whiteSaved, blackSaved, whiteLeft, blackLeft, whiteNeeded, blackNeeded, whiteTotal, blackTotal;

	/** Puts the player at x, y (world units). */
	public static void addPlayer(int x, int y) {
		player = new Dog();
		player.setPosition(x << FixedMath.SHIFT, y << FixedMath.SHIFT, 0);
		actors.addElement(player);
	}

	/** One step of every actor, then the dead ones are dropped. */
	public static void advance() {
		Object[] list = new Object[actors.size()];
		actors.copyInto(list);
		for (int i = 0; i < list.length; i++) {
			((Drawable) list[i]).update(actors);
		}
		for (int i = actors.size() - 1; i >= 0; i--) {
			if (!((Drawable) actors.elementAt(i)).isAlive()) {
				actors.removeElementAt(i);
			}
		}
	}

	public static void sendKey(int key, boolean down) {
		if (focus != null) {
			focus.sendKey(key, down);
		}
	}
}
