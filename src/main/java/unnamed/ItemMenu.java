/*
 * Runs a menu scene over an array of Items with one selected. A key code from 0 to 7 indexes
 * slotValues, and the command stored there picks what performAction does: move the selection,
 * scroll a TextPage, go back to parentScene or activate the selected item. Activation runs the
 * item's action against game, map and canvas settings, then sets Scene.next to the item's link.
 * linkChildren must run on a root menu to wire submenus: it sets back targets and points entries
 * with no link at the parent.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Transform;

public class ItemMenu extends Scene {

   /**
    * Pairs of key slot and command. In DEFAULT_LINKS key 4 activates, key 1 selects next, key 0
    * selects previous and key 6 goes back; LINKS instead binds keys 0 and 1 to text scrolling.
    */
   public static final int[][] DEFAULT_LINKS = new int[][]{{4, 1}, {1, 4}, {0, 5}, {6, 27}};
   public static final int[][] LINKS = new int[][]{{4, 1}, {0, 6}, {1, 7}, {6, 27}};
   public Item[] items;
   Item selected;
   /**
    * Indexed by key, holding a command; keys left at 0 match no case in performAction and do
    * nothing.
    */
   private int[] slotValues;


   public ItemMenu() {
      this.items = new Item[0];
      this.slotValues = new int[8];
   }

   /**
    * Needs at least one entry, since it selects items[0]; each item gets this menu as its owner.
    */
   private ItemMenu(Item[] entries) {
      this.items = new Item[0];
      this.slotValues = new int[8];
      this.items = entries;

      for(int index = 0; index < this.items.length; ++index) {
         entries[index].owner = this;
      }

      this.selected = this.items[0];
   }

   public ItemMenu(Item[] entries, int[][] links) {
      this(entries);

      for(int index = 0; index < links.length; ++index) {
         int slot = links[index][0];
         int value = links[index][1];
         this.slotValues[slot] = value;
      }

   }

   /**
    * Recurses into submenus, passing itself as caller so the child does not walk back up into it.
    * Only a child whose key 6 holds the back command 27 gets this menu as parentScene.
    */
   public final void linkChildren(Object caller) {
      for(int index = 0; index < this.items.length; ++index) {
         Scene link;
         if((link = this.items[index].link) instanceof ItemMenu && !link.equals(caller)) {
            ItemMenu child = (ItemMenu)link;
            child.linkChildren(this);
            if(child.slotValues[6] == 27) {
               child.parentScene = this;
            }

            // entries of the submenu without a target lead back to this menu
            for(int childIndex = 0; childIndex < child.items.length; ++childIndex) {
               if(child.items[childIndex].link == null) {
                  child.items[childIndex].link = this;
               }
            }
         }
      }

   }

   public final boolean onKey(int key) {
      for(int index = 0; index < this.items.length; ++index) {
         if(index != -1) {
            // Calls onLeave on every item; the method always returns true.
            this.items[index].onLeave();
         }
      }

      return true;
   }

   public boolean onStart() {
      for(int index = 0; index < this.items.length; ++index) {
         this.items[index].onStart();
      }

      if(this.items.length > 0) {
         // Keeps the current item selected after restarting the items.
         this.select(this.indexOfSelected() % this.items.length);
      }

      return true;
   }

   /**
    * Wraps from the last item to the first.
    */
   public Item selectNext() {
      return this.select((this.indexOfSelected() + 1) % this.items.length);
   }

   public Item selectPrevious() {
      int index;
      // Wraps from the first item to the last.
      if((index = this.indexOfSelected() - 1) < 0) {
         index = this.items.length - 1;
      }

      return this.select(index);
   }

   public final int indexOfSelected() {
      for(int index = 0; index < this.items.length; ++index) {
         // Compares by identity; returns -1 when the selection is not in items.
         if(this.selected == this.items[index]) {
            return index;
         }
      }

      return -1;
   }

   private Item select(int index) {
      this.selected = this.items[index];
      return this.selected;
   }

   public final void paint3D(Graphics3D graphics3D, Transform transform) {}

   public void paint(Graphics graphics, int x, int y) {}

   public void update() {
      for(int index = 0; index < this.items.length; ++index) {
         this.items[index].update();
      }

      // Every update pauses the overlay while one is set.
      if(MainCanvas.overlay != null) {
         MainCanvas.overlay.onPause();
      }

   }

   /**
    * Command 1 activates the selected item unless it is locked, which only plays sound 5. After
    * any action except in the locked case, the item's link, if set, becomes Scene.next, so the
    * scene switch happens outside this method.
    */
   public final void performAction(int key) {
      int command = this.slotValues[key];
      switch(command) {
      case 1: {
         if(this.selected.locked) {
            Game.playSound(5, 100);
            return;
         }

         int action = this.selected.action;
         switch(action) {
         case 20:
            Game.setMusic(true);
            Game.playSound(5, 100);
            break;
         case 21:
            Game.volume = 0;
            Game.muted = false;
            Game.setMusic(false);
            break;
         case 22:
            Game.setVibration(true);
            Game.vibrate();
            break;
         case 23:
            Game.setVibration(false);
            break;
         case 24:
            Game.setHint(true);
            break;
         case 25:
            Game.setMusic(true);
            Game.playSound(0, 100);
            break;
         case 26:
            MainCanvas.midlet.close();
            break;
         case 28:
            MapScene.selectMap(-1);
            MainCanvas.buildMapMenu(Game.unlockedLevel);
            break;
         case 32:
            Game.setShadow(true);
            break;
         case 33:
            Game.setShadow(false);
            break;
         case 35:
            MapScene.selectMap(-2);
            break;
         case 37:
            MapScene.closeMenu(true);
            break;
         case 38:
            MainCanvas.buildLevelMenu();
            MainCanvas.startFade();
            MapScene.switchScreen = true;
            MapScene.closeMenu(false);
            break;
         case 39:
            Game.setMusic(true);
            Game.playSound(5, 100);
            MapScene.closeMenu(true);
            break;
         case 40:
            Game.setMusic(false);
            Game.volume = 0;
            Game.muted = false;
            MapScene.closeMenu(true);
            break;
         case 41: {
            // Reads the selection of MainCanvas.mapMenu, not of this menu, and selects that map
            // only when its item is unlocked.
            int mapSlot = MainCanvas.mapMenu.indexOfSelected();
            ItemMenu mapMenu = MainCanvas.mapMenu;
            if(!mapMenu.selected.locked) {
               MapScene.selectMap(mapSlot);
            }
            break;
         }
         case 42:
            MapScene.selectMap(MapScene.mapIndex + 1);
            break;
         case 43:
            MapScene.selectMap(MapScene.mapIndex);
         }

         Game.vibrate();
         if(this.selected.link != null) {
            Scene.next = this.selected.link;
         }
         break;
      }
      case 4:
         this.selectNext();
         return;
      case 5:
         this.selectPrevious();
         return;
      case 6: {
         if(this.selected instanceof TextPage) {
            TextPage scroller = (TextPage)this.selected;
            // Scrolls up by 40 but never past 0: scroll -100 gives -60, and scroll -20 gives 0.
            scroller.targetScroll = Math.min(0, scroller.scroll + 40);
            return;
         }
         break;
      }
      case 7: {
         if(this.selected instanceof TextPage) {
            TextPage scroller = (TextPage)this.selected;
            // The step per line adds 3 pixels of spacing to the font's line height.
            int lineStep = -(scroller.layout.font.lineHeight + 3);
            Layout layout = scroller.layout;
            // The lower bound is three quarters of the text height. With a line height of 12 and 8
            // lines, the step is -15 and the bound is -15*8*3/4 = -90.
            scroller.targetScroll = Math.max(lineStep * layout.lineCount * 3 / 4, scroller.scroll - 40);
            return;
         }
         break;
      }
      case 27:
         Game.vibrate();
         // Goes back only when linkChildren has set parentScene.
         if(this.parentScene != null) {
            Scene.next = this.parentScene;
         }
      }

   }
}
