/* Stand-in for JSR-184 javax.microedition.m3g.Background: only the members this game calls; it draws nothing. */
package javax.microedition.m3g;

public class Background {
   /* read by Graphics3D.clear */
   int color = 0x00000000;
   boolean colorClearEnabled = true;
   private boolean depthClearEnabled = true;
   private Image2D image;

   public Background() {
   }

   public void setImage(Image2D image) {
      this.image = image;
   }

   public void setColorClearEnable(boolean enable) {
      colorClearEnabled = enable;
   }

   public void setDepthClearEnable(boolean enable) {
      depthClearEnabled = enable;
   }

   public void setColor(int argb) {
      color = argb;
   }
}
