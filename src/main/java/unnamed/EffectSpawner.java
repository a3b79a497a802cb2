/*
 * Keeps a pool of sixteen sprite effect slots in shared static state. spawn turns a fixed-point
 * position into floats, transforms it by the camera matrix only to test its distance, then takes
 * the first free slot searching from nextSlot. It copies the world position and the kind's
 * parameter rows into the slot, writes the kind's first UV quad into vertexBuffer at that slot's
 * place and sets dirty so the buffer can be pushed elsewhere. vertexBuffer must be allocated
 * before spawn is called, and kind must index SPAWN_PARAMS, which has two entries.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.Texture;

public final class EffectSpawner {

   /**
    * Per kind, four frames of eight ints, each the u,v pairs of four corners of a 16 by 16 cell;
    * kind 0 uses the first 64 texels of the strip and kind 1 the next 64.
    */
   static final int[][][] SPRITE_UV = new int[][][]{
      {
         {0, 16, 0, 0, 16, 0, 16, 16},
         {16, 16, 16, 0, 32, 0, 32, 16},
         {32, 16, 32, 0, 48, 0, 48, 16},
         {48, 16, 48, 0, 64, 0, 64, 16}
      },
      {
         {64, 16, 64, 0, 80, 0, 80, 16},
         {80, 16, 80, 0, 96, 0, 96, 16},
         {96, 16, 96, 0, 112, 0, 112, 16},
         {112, 16, 112, 0, 128, 0, 128, 16}
      }
   };
   static final int[] ZEROS = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * Per kind, the four rows copied into slot rows 1 to 4; the third row starts with 2.5 for both
    * kinds, which marks a fresh slot as in use.
    */
   private static final float[][][] SPAWN_PARAMS = new float[][][]{
      {
         {1.0F, 1.0F, 10.0F, 0.0F},
         {0.0F, 0.0F, 0.0F, 0.156F},
         {2.5F, 0.0F, 150.0F, 0.0F},
         {-0.1F, 10.0F, 20.0F, 0.0F}
      },
      {
         {0.0F, 0.0F, 0.0F, 0.0F},
         {0.0F, 0.0F, 0.0F, 0.156F},
         {2.5F, 0.0F, 100.0F, 0.0F},
         {-0.1F, 5.0F, 30.0F, 1.0F}
      }
   };
   /**
    * Scratch vectors shared by every spawn call, so spawn is not reentrant.
    */
   private static final float[] tmpVec = new float[4];
   static boolean dirty = false;
   static int[] vertexBuffer;
   static Texture texture;
   /**
    * Sixteen slots. Row 0 is the world-space position, which paint3D draws through the world
    * transform, and rows 1 to 4 are copied from SPAWN_PARAMS. A value above zero in row 3,
    * element 0, marks the slot as in use.
    */
   static float[][][] slots = new float[16][5][4];
   private static int[] slotOwner = new int[16];
   /**
    * Where the free-slot search begins; spawn reads it but does not change it.
    */
   static int nextSlot = 0;
   private static float[] tmpPos;


   static {
      tmpPos = new float[4];
   }

   public static void spawn(int kind, int[] position) {
      // Shifting by FixedMath.SHIFT drops the fixed-point fraction, leaving whole units.
      Game.setVec(tmpVec, position[0] >> FixedMath.SHIFT, position[1] >> FixedMath.SHIFT, position[2] >> FixedMath.SHIFT);
      Game.transformVec(tmpPos, Map.cameraMatrix, tmpVec);
      // only spawn within eight cells of the camera
      if(!(Game.vecLength(tmpPos) > (float)(Map.cellSize << 3))) {
         if(kind >= 0) {
            // look for a free slot, starting at nextSlot
            for(int offset = 0; offset < 16; ++offset) {
               if(slots[(nextSlot + offset) % 16][3][0] <= 0.0F) {
                  // The modulo wraps the search, so nextSlot 14 visits 14, 15, 0 and on to 13;
                  // with all sixteen busy the effect is dropped.
                  int slot = (nextSlot + offset) % 16;
                  Game.copyVec(slots[slot][0], tmpVec);
                  if(kind == 1) {
                     // Kind 1 starts 100 units higher on the z axis.
                     slots[slot][0][2] += 100.0F;
                  }

                  for(int row = 1; row < 5; ++row) {
                     float[] target = slots[slot][row];
                     float[] source = SPAWN_PARAMS[kind][row - 1];
                     target[0] = source[0];
                     target[1] = source[1];
                     target[2] = source[2];
                     target[3] = source[3];
                  }

                  // Each slot owns eight ints starting at 194 + slot * 8, so slot 3 writes indices
                  // 218 to 225.
                  System.arraycopy(SPRITE_UV[kind][0], 0, vertexBuffer, 194 + (slot << 3), 8);
                  dirty = true;
                  slotOwner[slot] = kind;
                  return;
               }
            }

         }
      }
   }
}
