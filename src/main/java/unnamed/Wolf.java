package unnamed;

import java.util.Vector;

public final class Wolf extends Creature {

   /**
    * Twice sensorRange. Type-2 actors whose count falls below this are switched to mode 2.
    */
   private static final int SAFE_COUNT = Config.sensorRange + Config.sensorRange;
   private Actor spatial = new Actor();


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
            this.spatial.setPosition(other);
            this.spatial.sub(this);
            if(this.spatial.length() < SAFE_COUNT) {
               other.setMode(2);
            }
         }
      }

   }
}
