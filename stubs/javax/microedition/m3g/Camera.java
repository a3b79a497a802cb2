/* Stand-in for JSR-184 javax.microedition.m3g.Camera: only the members this game calls; it draws nothing. */
package javax.microedition.m3g;

public class Camera {
   private float fovy;
   private float aspect;
   private float near;
   private float far;

   public Camera() {
   }

   public void setPerspective(float fovy, float aspect, float near, float far) {
      this.fovy = fovy;
      this.aspect = aspect;
      this.near = near;
      this.far = far;
   }
}
