/* Stand-in for MascotCapsule Micro3D v3 Effect3D: only the members this game calls; it draws nothing. */
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
   private final Object light;
   private final int shading;
   private final boolean semiTransparent;
   private final Texture texture;

   public Effect3D(Object light, int shading, boolean semiTransparent, Texture texture) {
      this.light = light;
      this.shading = shading;
      this.semiTransparent = semiTransparent;
      this.texture = texture;
   }
}
