package unnamed;

/**
 * One square of the map.
 */
public final class Cell {
	public int height;
	/** model of the cell, -1 none */
	public int tileId = -1;
	public int orientation;
	/** 1 = pen, 2 = smasher zone */
	public int flags;
	private boolean blocked;

	public void addFlag(int flag) {
		flags |= flag;
	}

	public void clearFlag(int flag) {
		flags &= ~flag;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	/** Nothing may move into a blocked cell. */
	public boolean isOpen() {
		return !blocked;
	}
}
