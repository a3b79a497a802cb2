/* Stand-in for JSR-184 javax.microedition.m3g.Graphics3D: only the members this game calls; clear() fills the clip with the background colour, nothing else is drawn. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
   private static Graphics3D instance;

   private Graphics target;

   private Graphics3D() {
   }

   public static Graphics3D getInstance() {
      if (instance == null) {
         instance = new Graphics3D();
      }
      return instance;
   }

   public void bindTarget(Object target) {
      if (!(target instanceof Graphics)) {
         throw new IllegalArgumentException("target is not a Graphics");
      }
      if (this.target != null) {
         throw new IllegalStateException("a target is already bound");
      }
      this.target = (Graphics) target;
   }

   /* A null background clears with the defaults (colour 0x00000000). */
   public void clear(Background b) {
      if (target == null) {
         return;
      }
      int argb = 0x00000000;
      if (b != null) {
         if (!b.colorClearEnabled) {
            return;
         }
         argb = b.color;
      }
      target.setColor(argb & 0x00FFFFFF);
      target.fillRect(target.getClipX(), target.getClipY(),
            target.getClipWidth(), target.getClipHeight());
   }

   public void releaseTarget() {
      target = null;
   }
}
