/* Stand-in for JSR-184 javax.microedition.m3g.Image2D: only the members this game calls; it draws nothing. */
package javax.microedition.m3g;

public class Image2D {
   public static final int RGB = 99;

   private final int format;
   private final Object image;

   public Image2D(int format, Object image) {
      this.format = format;
      this.image = image;
   }
}
