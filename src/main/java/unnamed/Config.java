package unnamed;

/**
 * Distances and headings of the game rules; fixed point unless said.
 */
public final class Config {
	/** the tractor and the cannon hit what is nearer than this */
	public static final int hitRange = 250 << FixedMath.SHIFT;
	/** sheep flee the dog inside this distance; the wolf scares them at twice it */
	public static final int fleeRange = 600 << FixedMath.SHIFT;
	/** the stage tour moves on this near a stage point */
	public static final int arriveDistance = 300 << FixedMath.SHIFT;
	/** how far the smasher is heard, in world units */
	public static final int effectRadius = 5000;
	/** the tractor starts out along this heading */
	public static final int defaultHeading = 90 << FixedMath.SHIFT;
}
