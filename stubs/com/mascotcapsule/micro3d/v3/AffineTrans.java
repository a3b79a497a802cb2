/* Stand-in for MascotCapsule Micro3D v3 AffineTrans: only the members this game calls; it draws nothing. */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
   public int m00, m01, m02, m03;
   public int m10, m11, m12, m13;
   public int m20, m21, m22, m23;

   public AffineTrans() {
   }
}
