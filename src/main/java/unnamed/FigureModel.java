/*
 * Wraps a MascotCapsule Figure with an animation clock in milliseconds. setFrame and advance move
 * the clock, update turns it into a pattern index on the figure, and render then draws it. render
 * multiplies MainCanvas.worldTransform by the caller's M3G Transform, converts the product to a
 * fixed-point AffineTrans and draws with one static layout and effect. Every instance shares that
 * layout, its centre and perspective, and the scratch objects, so renders must not overlap.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

import javax.microedition.m3g.Transform;

public final class FigureModel {

   /**
    * Scratch objects reused by every call; toAffine returns the same tmpAffine each time, so its
    * result must be used before the next call.
    */
   private static Transform tmpTransform = new Transform();
   private static float[] matrixBuf = new float[16];
   public Figure figure = null;
   private static AffineTrans tmpAffine = new AffineTrans();
   public static FigureLayout layout = new FigureLayout();
   public static Effect3D effect;
   /** animation time in ms; a frame lasts 66 ms */
   private int time;


   static {
      // Projection centre at 100,100 and perspective set with near 60, far 32767 and angle 750,
      // shared by all models.
      layout.setCenter(100, 100);
      layout.setPerspective(60, 32767, 750);
      effect = new Effect3D(null, 0, true, null);
   }

   public final void load(String name) {
      try {
         // On any exception figure keeps its previous value, null for a fresh model; update skips
         // a null figure.
         this.figure = new Figure(name);
      } catch (Exception e) {
         ;
      }
   }

   public final void setFrame(int frame) {
      // Frame 3 sets time to 198 ms.
      this.time = frame * 66;
   }

   public final void advance(int ms) {
      this.time += ms;
   }

   /** Applies the current frame; called before render. */
   public final void update() {
      if(this.figure != null) {
         // Integer division picks the frame, so 200 ms gives pattern 3.
         this.figure.setPattern(this.time / 66);
      }
   }

   public final void applyTexture(Texture texture) {
      this.figure.setTexture(texture);
   }

   public final void render(Graphics3D graphics3D, Transform transform) {
      tmpTransform.setIdentity();
      // World transform first, then the model transform, so the model is placed in the world and
      // the result then goes through the world transform.
      tmpTransform.postMultiply(MainCanvas.worldTransform);
      tmpTransform.postMultiply(transform);
      layout.setAffineTrans(toAffine(tmpTransform));
      graphics3D.renderFigure(this.figure, 0, 0, layout, effect);
   }

   // rotation scaled to 1.0 = 32768, translation scaled by 8
   public static AffineTrans toAffine(Transform transform) {
      // Transform.get fills sixteen floats row by row, so indices 3, 7 and 11 hold translation; a
      // rotation entry of 0.5 becomes 16384 and a translation of 10 becomes 80.
      transform.get(matrixBuf);
      AffineTrans trans;
      (trans = tmpAffine).m00 = (int)(32768.0F * matrixBuf[0]);
      trans.m01 = (int)(32768.0F * matrixBuf[1]);
      trans.m02 = (int)(32768.0F * matrixBuf[2]);
      trans.m03 = (int)(8.0F * matrixBuf[3]);
      trans.m10 = (int)(32768.0F * matrixBuf[4]);
      trans.m11 = (int)(32768.0F * matrixBuf[5]);
      trans.m12 = (int)(32768.0F * matrixBuf[6]);
      trans.m13 = (int)(8.0F * matrixBuf[7]);
      trans.m20 = (int)(32768.0F * matrixBuf[8]);
      trans.m21 = (int)(32768.0F * matrixBuf[9]);
      trans.m22 = (int)(32768.0F * matrixBuf[10]);
      trans.m23 = (int)(8.0F * matrixBuf[11]);
      return trans;
   }
}
