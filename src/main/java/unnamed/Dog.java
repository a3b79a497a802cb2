package unnamed;

import java.util.Vector;

/**
 * The player's dog. The keys held are bits 9 to 13 of keys: 9 down, 10 up, 11 left, 12 right, 13 fire.
 */
public class Dog extends MapActor {
	private static final int D = FixedMath.UNIT;
	/** the heading of each combination of the four direction keys; 0 = none */
	public static final int[] turnTable = new int[] {
		0, 90 * D, 270 * D, 0,
		180 * D, 135 * D, 225 * D, 180 * D,
		360 * D, 45 * D, 315 * D, 360 * D,
		0, 90 * D, 270 * D, 0
	};
	private static final int SPEED = 40 * D;
	public FigureModel figure;
	public int keys;
	/** fire is held: the dog barks */
	public boolean barking;

	public Dog() {
		type = 1;
		figure = FigureRegistry.get(1);
	}

	public void sendKey(int key, boolean down) {
		if (down) {
			keys |= 1 << (9 + key);
		} else {
			keys &= ~(1 << (9 + key));
		}
		barking = (keys & 0x2000) != 0;
	}

	/** All keys released. */
	public void reset() {
		keys = 0;
		barking = false;
	}

	public void stop() {
		speed = 0;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Run over: the level ends with result 0. */
	public void setMode(int mode) {
		if (mode == 1 && alive && active) {
			super.setMode(1);
			MapScene.ending = 0;
			MapScene.setNextState(3);
		}
	}

	public void update(Vector actors) {
		int h = turnTable[(keys & 0x1E00) >> 9];
		speed = 0;
		if (active && h != 0) {
			heading = h;
			speed = SPEED;
		}
		super.update(actors);
	}
}
