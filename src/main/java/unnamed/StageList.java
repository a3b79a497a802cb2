/*
 * Holds a list of StagePoints read from a tagged binary stream, with a cursor over them. load
 * checks a tag and creates the points from a count. It then reads chunks until an end marker: one
 * chunk gives each point a dialog id, another a position. next moves the cursor and wraps it, and
 * current returns the point under it.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public final class StageList extends Vector {

   public int index = 0;


   public final boolean load(DataInputStream input) {
      try {
         // The first and third header ints are read and ignored; the fourth is the point count.
         input.readInt();
         int tag = input.readInt();
         // The list is cleared before the tag check, so a wrong tag leaves it empty.
         this.removeAllElements();
         if(tag != 1111705680) {
            return false;
         } else {
            input.readInt();
            int count = input.readInt();
            input.readInt();

            for(int entry = 0; entry < count; ++entry) {
               this.addElement(new StagePoint());
            }

            // read chunks until the end marker
            int chunk;
            // A chunk tag matching neither case reads no data, and the loop reads the next int as
            // a tag. Reaching the end of stream before the marker throws, and load returns false
            // with the points already added.
            while((chunk = input.readInt()) != 1111707204) {
               switch(chunk) {
               case 1111703876:
                  for(int entry = 0; entry < count; ++entry) {
                     ((StagePoint)this.elementAt(entry)).dialogId = input.readInt();
                  }
                  continue;
               case 1111707731:
                  for(int entry = 0; entry < count; ++entry) {
                     ((StagePoint)this.elementAt(entry)).setPosition((int)input.readFloat() << FixedMath.SHIFT, (int)input.readFloat() << FixedMath.SHIFT, (int)input.readFloat() << FixedMath.SHIFT);
                  }
               }
            }

            return true;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Returns true when the cursor wraps: with three points, index 2 goes to 0; an empty list wraps
    * on every call.
    */
   public final boolean next() {
      ++this.index;
      if(this.index > this.size() - 1) {
         this.index = 0;
         return true;
      } else {
         return false;
      }
   }

   public final StagePoint current() {
      // An index out of range gets a fresh StagePoint that is not added to the list.
      return this.index < this.size()?(StagePoint)this.elementAt(this.index):new StagePoint();
   }
}
