/*
 * Moves as a MapActor and sets mode 1 on every MapActor of type 1, 2, 4 or 8 closer than
 * Config.hitRange. It spawns an effect every 15 ticks while active and plays sound 8 every 200
 * ticks, heard over six cells.
 */
package unnamed;

import java.util.Vector;

public final class Tractor extends MapActor {

   /**
    * A random start phase keeps tractors from emitting on the same frame.
    */
   public int tick = Game.randomInt(1000);
   /**
    * Scratch actor holding the other actor's position minus this one's, reused for each neighbour.
    */
   private Actor offset = new Actor();


   public Tractor() {
      this.heading = Config.defaultHeading;
      this.type = 512;
   }

   public Tractor(Actor source) {
      this();
      this.setPosition(source);
   }

   public final void update(Vector actors) {
      super.update(actors);

      for(int index = 0; index < actors.size(); ++index) {
         Object element;
         if((element = actors.elementAt(index)) instanceof MapActor) {
            MapActor other = (MapActor)element;
            int otherType;
            if((otherType = other.type) == 2 || otherType == 4 || otherType == 1 || otherType == 8) {
               this.offset.setPosition(other);
               this.offset.sub(this);
               if(this.offset.length() < Config.hitRange) {
                  other.setMode(1);
               }
            }
         }
      }

      ++this.tick;
      // Ticks counted from the random start, e.g. start 7 first emits at tick 15.
      if(this.tick % 15 == 0 && this.active) {
         EffectSpawner.spawn(0, this.position());
      }

      if(this.tick % 200 == 0) {
         Game.playSoundAt(8, this.position(), Map.cameraMatrix, 6 * Map.cellSize);
      }

   }
}
