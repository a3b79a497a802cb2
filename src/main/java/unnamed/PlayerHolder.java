/*
 * Pairs a media Player with a state flag, 1 on construction, and a volume.
 */
package unnamed;

import javax.microedition.media.Player;

public final class PlayerHolder {

   Player player;
   int state = 0;
   int volume;


   public PlayerHolder(Player player) {
      this.player = player;
      this.state = 1;
   }
}
