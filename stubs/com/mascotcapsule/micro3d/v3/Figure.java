/* Stand-in for MascotCapsule Micro3D v3 Figure: only the members this game calls; it keeps the model bytes and draws nothing. */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Figure {
   private final byte[] data;
   private Texture texture;
   private int pattern;

   public Figure(String name) throws IOException {
      this.data = Texture.readResource(name);
   }

   public Figure(byte[] data) throws IOException {
      if (data == null || data.length == 0) {
         throw new IOException("no figure data");
      }
      this.data = data;
   }

   public void setTexture(Texture t) {
      texture = t;
   }

   public void setPattern(int pattern) {
      this.pattern = pattern;
   }
}
