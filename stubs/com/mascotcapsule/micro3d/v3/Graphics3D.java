/* Stand-in for MascotCapsule Micro3D v3 Graphics3D: only the members this game calls; it only tracks the bound target and draws nothing. */
package com.mascotcapsule.micro3d.v3;

public class Graphics3D {
   private Object target;

   public Graphics3D() {
   }

   public void bind(Object graphics) {
      target = graphics;
   }

   public void release(Object graphics) {
      if (graphics == target) {
         target = null;
      }
   }

   public void flush() {
   }

   public void renderFigure(Figure f, int x, int y, FigureLayout layout, Effect3D effect) {
   }

   public void drawCommandList(Texture t, int x, int y, FigureLayout layout, Effect3D effect, int[] commands) {
   }
}
