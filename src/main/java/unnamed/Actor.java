package unnamed;

/**
 * A point in fixed-point world units.
 */
public class Actor {
	public int x;
	public int y;
	public int z;

	public void setPosition(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setPosition(Actor other) {
		setPosition(other.x, other.y, other.z);
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void move(int dx, int dy, int dz) {
		x += dx;
		y += dy;
		z += dz;
	}

	/** this -= other */
	public void sub(Actor other) {
		move(-other.x, -other.y, -other.z);
	}

	/** Distance from the origin, in fixed-point units. */
	public float length() {
		return (float) Math.sqrt((double) x * x + (double) y * y + (double) z * z);
	}

	/** A new array {x, y, z}. */
	public int[] position() {
		return new int[] { x, y, z };
	}
}
