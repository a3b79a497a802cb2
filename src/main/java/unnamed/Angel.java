/*
 * An actor that rises by a fixed-point step on each update and counts down a lifetime. After its
 * first 15 updates it starts flapping, which advances its sprite and turns its heading by a
 * constant each update. It reports itself dead once the lifetime runs out.
 */
package unnamed;

import java.util.Vector;

public final class Angel extends Actor implements Drawable {

	/**
	 * Both values are fixed-point, shifted by SHIFT.
	 */
	private static final int riseSpeed = 7 << FixedMath.SHIFT;
	private static final int turnDelta = -(2 << FixedMath.SHIFT);

	private boolean alive = true;
	public FigureModel sprite;
	private boolean flapping;

	private int kind;
	/** Fixed-point */
	private int heading = Game.randomInt(360) << FixedMath.SHIFT;
	private int lifetime = 300;

	public Angel() {
		this.kind = 16;
		sprite = new FigureModel();
		try {
			sprite.load("/angel.chr");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		sprite.setFrame(0);
	}

	public Angel(int kind, Actor host) {
		this();
		this.kind = kind;

		// The angel starts 300 units lower on z than its host, and update then moves it up by
		// riseSpeed.
		setPosition(host.x, host.y, host.z - 300);
	}

	public final boolean isAlive() {
		return this.alive;
	}

	public final void update(Vector details) {
		move(0, 0, riseSpeed);

		// The comparison reads the value before the decrement, so starting from 300 the angel dies
		// on the 302nd update, when the value read is -1.
		if (lifetime-- < 0) {
			alive = false;
		} else {
			// The decremented lifetime first drops below 285 on the 16th update: the value read is
			// 285 and is left at 284.
			if (lifetime < 285) {
				flapping = true;
				sprite.advance(66);
				heading += turnDelta;
			}
		}
	}

	public final int getKind() {
		return kind;
	}

	public final boolean isFlapping() {
		return flapping;
	}

	public final int getHeading() {
		return heading;
	}
}
