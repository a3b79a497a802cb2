package unnamed;

import java.util.Vector;

/**
 * A sheep: kind 1 white, kind 2 black. It flees the dog, bolts when the wolf is near, and is saved
 * on a pen cell.
 */
public class Sheep extends MapActor {
	private static final int FLEE_SPEED = 30 << FixedMath.SHIFT;
	private static final int BOLT_SPEED = 60 << FixedMath.SHIFT;
	public int kind;
	private int boltTicks;
	private Actor offset = new Actor();

	public Sheep(int kind) {
		type = 2;
		this.kind = kind;
	}

	/** Mode 1: hit. Mode 2: the wolf is near. */
	public void setMode(int mode) {
		if (mode == 2) {
			boltTicks = 15;
		} else if (mode == 1 && alive) {
			super.setMode(1);
			if (kind == 1) {
				GameSession.whiteLeft--;
			} else {
				GameSession.blackLeft--;
			}
			showCounts();
		}
	}

	public void update(Vector actors) {
		speed = 0;
		Dog dog = GameSession.player;
		if (boltTicks > 0) {
			boltTicks--;
			speed = BOLT_SPEED;
		} else if (dog != null && dog.alive) {
			offset.setPosition(this);
			offset.sub(dog);
			float distance = offset.length();
			if (distance > 0 && distance < (dog.barking ? 2 * Config.fleeRange : Config.fleeRange)) {
				heading = headingOf(offset.x, offset.y);
				speed = FLEE_SPEED;
			}
		}
		super.update(actors);
		if (alive && (Map.cellAt(x >> FixedMath.SHIFT, y >> FixedMath.SHIFT).flags & 1) != 0) {
			// saved in the pen: it leaves the field
			alive = false;
			if (kind == 1) {
				GameSession.whiteSaved++;
			} else {
				GameSession.blackSaved++;
			}
			showCounts();
			Game.playSoundAt(5, position(), Map.cameraMatrix, Config.effectRadius);
		}
	}

	private static void showCounts() {
		GameState hud = MapScene.hudPanel;
		if (hud != null) {
			hud.setFirstCount(GameSession.whiteLeft, true);
			hud.setSecondCount(GameSession.blackLeft, true);
			hud.setFirstDone(GameSession.whiteSaved, true);
			hud.setSecondDone(GameSession.blackSaved, true);
		}
	}

	/** The heading, in steps of 15 degrees, nearest to the direction dx, dy. */
	private static int headingOf(int dx, int dy) {
		int best = 0;
		long bestDot = Long.MIN_VALUE;
		for (int a = 0; a < 360; a += 15) {
			long dot = (long) Game.cosFixed(-(a << FixedMath.SHIFT)) * (dx >> 8) + (long) Game.sinFixed(-(a << FixedMath.SHIFT)) * (dy >> 8);
			if (dot > bestDot) {
				bestDot = dot;
				best = a;
			}
		}
		return best << FixedMath.SHIFT;
	}
}
