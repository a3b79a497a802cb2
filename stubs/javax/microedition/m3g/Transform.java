/* Stand-in for JSR-184 javax.microedition.m3g.Transform: only the members this game calls; real 4x4 math, it draws nothing. */
package javax.microedition.m3g;

public class Transform {
   /* row-major: m[row * 4 + col] */
   private final float[] m = new float[16];

   public Transform() {
      setIdentity();
   }

   public void setIdentity() {
      for (int i = 0; i < 16; i++) {
         m[i] = (i % 5 == 0) ? 1f : 0f;
      }
   }

   public void set(Transform other) {
      System.arraycopy(other.m, 0, m, 0, 16);
   }

   /**
    * An array shorter than 16 fails here with ArrayIndexOutOfBoundsException, whereas M3G's
    * Transform.get throws IllegalArgumentException for it.
    */
   public void get(float[] out) {
      System.arraycopy(m, 0, out, 0, 16);
   }

   public void postMultiply(Transform t) {
      mul(t.m);
   }

   public void postTranslate(float tx, float ty, float tz) {
      mul(new float[] {
         1, 0, 0, tx,
         0, 1, 0, ty,
         0, 0, 1, tz,
         0, 0, 0, 1 });
   }

   public void postScale(float sx, float sy, float sz) {
      mul(new float[] {
         sx, 0, 0, 0,
         0, sy, 0, 0,
         0, 0, sz, 0,
         0, 0, 0, 1 });
   }

   public void postRotate(float angle, float ax, float ay, float az) {
      if (angle == 0f) {
         return;
      }
      double len = Math.sqrt((double) ax * ax + (double) ay * ay + (double) az * az);
      if (len == 0.0) {
         throw new IllegalArgumentException("zero rotation axis");
      }
      double x = ax / len, y = ay / len, z = az / len;
      double a = Math.toRadians(angle);
      double c = Math.cos(a), s = Math.sin(a), t = 1.0 - c;
      mul(new float[] {
         (float) (c + x * x * t), (float) (x * y * t - z * s), (float) (x * z * t + y * s), 0,
         (float) (y * x * t + z * s), (float) (c + y * y * t), (float) (y * z * t - x * s), 0,
         (float) (z * x * t - y * s), (float) (z * y * t + x * s), (float) (c + z * z * t), 0,
         0, 0, 0, 1 });
   }

   /* Gauss-Jordan elimination with partial pivoting, in double precision. */
   public void invert() {
      double[] a = new double[16];
      double[] r = new double[16];
      for (int i = 0; i < 16; i++) {
         a[i] = m[i];
         r[i] = (i % 5 == 0) ? 1.0 : 0.0;
      }
      for (int col = 0; col < 4; col++) {
         int piv = col;
         for (int row = col + 1; row < 4; row++) {
            if (Math.abs(a[row * 4 + col]) > Math.abs(a[piv * 4 + col])) {
               piv = row;
            }
         }
         double p = a[piv * 4 + col];
         if (p == 0.0 || Double.isNaN(p)) {
            throw new ArithmeticException("singular transform");
         }
         if (piv != col) {
            swapRows(a, piv, col);
            swapRows(r, piv, col);
         }
         for (int k = 0; k < 4; k++) {
            a[col * 4 + k] /= p;
            r[col * 4 + k] /= p;
         }
         for (int row = 0; row < 4; row++) {
            double f = a[row * 4 + col];
            if (row != col && f != 0.0) {
               for (int k = 0; k < 4; k++) {
                  a[row * 4 + k] -= f * a[col * 4 + k];
                  r[row * 4 + k] -= f * r[col * 4 + k];
               }
            }
         }
      }
      for (int i = 0; i < 16; i++) {
         m[i] = (float) r[i];
      }
   }

   private static void swapRows(double[] a, int i, int j) {
      for (int k = 0; k < 4; k++) {
         double tmp = a[i * 4 + k];
         a[i * 4 + k] = a[j * 4 + k];
         a[j * 4 + k] = tmp;
      }
   }

   /* this = this * b */
   private void mul(float[] b) {
      float[] res = new float[16];
      for (int row = 0; row < 4; row++) {
         for (int col = 0; col < 4; col++) {
            float sum = 0f;
            for (int k = 0; k < 4; k++) {
               sum += m[row * 4 + k] * b[k * 4 + col];
            }
            res[row * 4 + col] = sum;
         }
      }
      System.arraycopy(res, 0, m, 0, 16);
   }
}
