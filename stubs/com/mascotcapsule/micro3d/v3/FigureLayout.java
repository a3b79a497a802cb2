/* Stand-in for MascotCapsule Micro3D v3 FigureLayout: only the members this game calls; it draws nothing. */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
   private int centerX;
   private int centerY;
   private int near;
   private int far;
   private int angle;
   private AffineTrans trans;

   public FigureLayout() {
   }

   public void setCenter(int cx, int cy) {
      centerX = cx;
      centerY = cy;
   }

   public void setPerspective(int near, int far, int angle) {
      this.near = near;
      this.far = far;
      this.angle = angle;
   }

   public void setAffineTrans(AffineTrans t) {
      trans = t;
   }
}
