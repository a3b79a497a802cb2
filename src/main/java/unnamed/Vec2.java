/*
 * Holds a two-dimensional integer vector.
 */
package unnamed;

public final class Vec2 {

   public int xCoord;
   public int yCoord;


   public Vec2() {}

   public Vec2(int xCoord, int yCoord) {
      this.xCoord = xCoord;
      this.yCoord = yCoord;
   }

   public static final int dot(Vec2 first, Vec2 second) {
      // Multiplies in long so the products cannot overflow 32 bits, then shifts by FixedMath.SHIFT
      // to return a fixed-point result.
      return (int)(((long)first.xCoord * (long)second.xCoord + (long)first.yCoord * (long)second.yCoord) >> FixedMath.SHIFT);
   }
}
