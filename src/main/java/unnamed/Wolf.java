/*
 * Each step a wolf first runs the inherited update, then scares nearby type-2 actors: any within
 * SCARE_RANGE gets mode 2, which a Sheep turns into 15 steps of bolting at BOLT_SPEED.
 */
package unnamed;

import java.util.Vector;

public final class Wolf extends Creature {

   /**
    * Twice fleeRange. Type-2 actors nearer than this are switched to mode 2.
    */
   private static final int SCARE_RANGE = Config.fleeRange + Config.fleeRange;
   private Actor offset = new Actor();


   public Wolf() {
      super(8);
   }

   public Wolf(Actor source) {
      this();
      this.setPosition(source);
   }

   public final void update(Vector actors) {
      super.update(actors);

      for(int index = 0; index < actors.size(); ++index) {
         Object element;
         MapActor other;
         // Only actors of type 2 are checked.
         if((element = actors.elementAt(index)) instanceof MapActor && (other = (MapActor)element).type == 2) {
            this.offset.setPosition(other);
            this.offset.sub(this);
            if(this.offset.length() < SCARE_RANGE) {
               // This repeats every step while the actor stays in range, so a Sheep's boltTicks
               // keeps resetting to 15.
               other.setMode(2);
            }
         }
      }

   }
}
