package unnamed;

import java.util.Vector;

/**
 * A thing on the map that moves along its heading at its speed.
 */
public class MapActor extends Actor implements Drawable {
	public int type;
	/** fixed-point degrees; 0 faces +x, 90 faces -y */
	public int heading;
	/** fixed-point world units per step */
	public int speed;
	public boolean visible = true;
	public boolean active = true;
	public boolean alive = true;

	/** Mode 1: hit, it dies and leaves an angel. */
	public void setMode(int mode) {
		if (mode == 1 && alive) {
			alive = false;
			GameSession.actors.addElement(new Angel(type << 4, this));
		}
	}

	public void update(Vector actors) {
		if (speed != 0) {
			int dx = (int) ((long) Game.cosFixed(-heading) * speed >> FixedMath.SHIFT);
			int dy = (int) ((long) Game.sinFixed(-heading) * speed >> FixedMath.SHIFT);
			if (canMove(dx, dy)) {
				move(dx, dy, 0);
			} else {
				// turn back
				heading = (heading + (180 << FixedMath.SHIFT)) % (360 << FixedMath.SHIFT);
			}
		}
		z = Map.cellAt(x >> FixedMath.SHIFT, y >> FixedMath.SHIFT).height << FixedMath.SHIFT;
	}

	/** True when the point dx, dy away is on the map and its cell is open. */
	protected final boolean canMove(int dx, int dy) {
		int nx = (x + dx) >> FixedMath.SHIFT;
		int ny = (y + dy) >> FixedMath.SHIFT;
		return nx > -Map.originX && nx < Map.originX && ny > -Map.originY && ny < Map.originY && Map.cellAt(nx, ny).isOpen();
	}

	public int getHeading() {
		return heading;
	}

	public int getKind() {
		return type;
	}

	public boolean isAlive() {
		return alive;
	}
}
