/*
 * Runs a map hazard in repeating cycles on the cells around it. For its first 19 frames it moves
 * through MapActor.update and blocks the 3 by 3 cells around it whenever its own cell is not open.
 * After that, lift grows by STEP each frame. Past a quarter of LIMIT the block is lifted while the
 * centre is open. Past LIMIT it blocks a cell, resets, fires an effect burst with shake, vibration
 * and sound, and clears flag 2 around itself. From frame 6 onward, a flag 2 on its own cell
 * spreads to all eight neighbours.
 */
package unnamed;

import java.util.Vector;

public final class Smasher extends MapActor {

   /**
    * STEP is hitRange/150 in fixed point. LIMIT equals 300 steps, which is twice hitRange. A
    * cycle therefore lasts about 300 frames after the first 20.
    */
   public static final int STEP = FixedMath.div(Config.hitRange, 150 << FixedMath.SHIFT);
   private static final int LIMIT = FixedMath.mul(STEP, 300 << FixedMath.SHIFT);
   public int lift;
   public int frameCount;
   /**
    * Reused as the loop cursor by each neighbour loop, so after a loop it holds the cell one
    * cellSize right and down.
    */
   private Cell cell;


   public Smasher() {
      this.heading = 0;
      this.type = 1024;
      // Computed from x and y as they stand at construction; update recomputes it every frame.
      this.cell = Map.cellAt(this.x >> FixedMath.SHIFT, this.y >> FixedMath.SHIFT);
   }

   public Smasher(Actor source) {
      this();
      this.setPosition(source);
   }

   public final void update(Vector actors) {
      ++this.frameCount;
      this.cell = Map.cellAt(this.x >> FixedMath.SHIFT, this.y >> FixedMath.SHIFT);
      int cellSize = Map.cellSize;
      // Flag 2 on the centre cell spreads to the 3 by 3 block only once more than five frames have
      // passed in the current cycle.
      if(this.frameCount > 5 && (this.cell.flags & 2) != 0) {
         // dy and dx take -cellSize, 0 and +cellSize, visiting nine cells.
         for(int dy = -cellSize; dy <= cellSize; dy += cellSize) {
            for(int dx = -cellSize; dx <= cellSize; dx += cellSize) {
               this.cell = Map.cellAt((this.x >> FixedMath.SHIFT) + dx, (this.y >> FixedMath.SHIFT) + dy);
               this.cell.addFlag(2);
            }
         }
      }

      if(this.frameCount < 20) {
         super.update(actors);
         if(!Map.cellAt(this.x >> FixedMath.SHIFT, this.y >> FixedMath.SHIFT).isOpen()) {
            for(int dy = -cellSize; dy <= cellSize; dy += cellSize) {
               for(int dx = -cellSize; dx <= cellSize; dx += cellSize) {
                  this.cell = Map.cellAt((this.x >> FixedMath.SHIFT) + dx, (this.y >> FixedMath.SHIFT) + dy);
                  this.cell.setBlocked(true);
               }
            }
         }
      } else {
         // After k frames in this phase lift is about k * STEP, so it first exceeds LIMIT / 4 at
         // step 76 and LIMIT at step 301.
         this.lift += STEP;
         // Unblocking starts once a quarter of LIMIT has built up, while the centre cell is open.
         if(this.lift > LIMIT / 4 && Map.cellAt(this.x >> FixedMath.SHIFT, this.y >> FixedMath.SHIFT).isOpen()) {
            for(int dy = -cellSize; dy <= cellSize; dy += cellSize) {
               for(int dx = -cellSize; dx <= cellSize; dx += cellSize) {
                  this.cell = Map.cellAt((this.x >> FixedMath.SHIFT) + dx, (this.y >> FixedMath.SHIFT) + dy);
                  this.cell.setBlocked(false);
               }
            }
         }

         if(this.lift > LIMIT) {
            // Blocks whichever cell the loops above left in this.cell, which is not always the
            // centre.
            this.cell.setBlocked(true);
            this.lift = 0;
            // Zeroing frameCount restarts the 20-frame moving phase.
            this.frameCount = 0;
            // burst of eight effects around the current point
            int[] point = this.position();
            // The offsets add up, so each spawn uses the point as moved by every step before it.
            point[0] -= FixedMath.OFFSET_SMALL;
            point[1] += FixedMath.OFFSET_MINOR;
            EffectSpawner.spawn(0, point);
            point[1] -= FixedMath.OFFSET_MAJOR;
            EffectSpawner.spawn(0, point);
            point[0] += FixedMath.OFFSET_LARGE;
            EffectSpawner.spawn(0, point);
            point[1] += FixedMath.OFFSET_MAJOR;
            EffectSpawner.spawn(0, point);
            point[0] -= FixedMath.OFFSET_SMALL;
            point[1] -= FixedMath.OFFSET_MINOR;
            point[1] -= FixedMath.OFFSET_SMALL;
            point[0] += FixedMath.OFFSET_MINOR;
            EffectSpawner.spawn(0, point);
            point[0] -= FixedMath.OFFSET_MAJOR;
            EffectSpawner.spawn(0, point);
            point[1] += FixedMath.OFFSET_LARGE;
            EffectSpawner.spawn(0, point);
            point[0] += FixedMath.OFFSET_MAJOR;
            EffectSpawner.spawn(0, point);
            MapScene.setShakeAmount(false);
            Game.vibrate();
            Game.playSoundAt(12, this.position(), Map.cameraMatrix, Config.effectRadius);

            // Clearing flag 2 stops the spreading until the flag is set again.
            for(int dy = -cellSize; dy <= cellSize; dy += cellSize) {
               for(int dx = -cellSize; dx <= cellSize; dx += cellSize) {
                  this.cell = Map.cellAt((this.x >> FixedMath.SHIFT) + dx, (this.y >> FixedMath.SHIFT) + dy);
                  this.cell.clearFlag(2);
               }
            }
         }
      }

   }
}
