package unnamed;

import java.util.Vector;

/**
 * What GameSession updates and MapScene draws.
 */
public interface Drawable {
	public int[] position();

	public int getHeading();

	public int getKind();

	public boolean isAlive();

	public void update(Vector actors);
}
