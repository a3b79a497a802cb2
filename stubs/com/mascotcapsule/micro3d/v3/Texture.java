/* Stand-in for MascotCapsule Micro3D v3 Texture: only the members this game calls; it keeps the resource bytes and draws nothing. */
package com.mascotcapsule.micro3d.v3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture {
   private final byte[] data;
   private final boolean forModel;

   public Texture(String name, boolean forModel) throws IOException {
      this.data = readResource(name);
      this.forModel = forModel;
   }

   /* Whole resource as bytes; IOException when missing or empty. Also used by Figure. */
   static byte[] readResource(String name) throws IOException {
      InputStream in = (name == null) ? null : Texture.class.getResourceAsStream(name);
      if (in == null) {
         throw new IOException("resource not found: " + name);
      }
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buf = new byte[1024];
         int n;
         while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
         }
         if (out.size() == 0) {
            throw new IOException("resource is empty: " + name);
         }
         return out.toByteArray();
      } finally {
         in.close();
      }
   }
}
