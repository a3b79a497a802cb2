package unnamed;

/**
 * 16.16 fixed point.
 */
public final class FixedMath {
	public static final int SHIFT = 16;
	public static final int UNIT = 1 << SHIFT;
	/**
	 * Smasher's eight burst points lie on a ring of one cell around its centre: SMALL and MINOR
	 * are 500 times the cosine and the sine of 22.5 degrees.
	 */
	public static final int OFFSET_SMALL = 462 << SHIFT;
	public static final int OFFSET_MINOR = 191 << SHIFT;
	public static final int OFFSET_MAJOR = OFFSET_MINOR * 2;
	public static final int OFFSET_LARGE = OFFSET_SMALL * 2;

	public static int mul(int a, int b) {
		return (int) ((long) a * b >> SHIFT);
	}

	public static int div(int a, int b) {
		return (int) (((long) a << SHIFT) / b);
	}
}
