/*
 * An Actor that groups other actors, possibly nested layers, in a LevelList and tracks one current
 * actor by index. paint flattens all nested layers into one list and sorts it by bounds.y. It then
 * draws in the pass the caller asks for. Pass 1 draws unit class 3 soldiers when mode is 0 or 6.
 * Pass 2 draws dead soldiers, then everything else with money badges. Pass 3 draws class 2
 * soldiers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SceneLayer extends Actor {
   private boolean visible = true;
   /**
    * -1 means no current actor; current() also resets it to -1 once it has run past the list's
    * size.
    */
   public int currentIndex = -1;
   public LevelList items;

   public SceneLayer() {
      this(50);
   }

   public SceneLayer(int capacity) {
      this.items = new LevelList(capacity);
   }

   public final int size() {
      return this.items.size;
   }

   public final Actor get(int index) {
      // An index at or past size gives null rather than a stale slot.
      return index >= this.items.size ? null : (Actor)this.items.get(index);
   }

   public final void render(Graphics g) {
   }

   /**
    * Works on a sorted copy, so items keeps its insertion order; mode 0 or 6 moves the bodies of
    * class 3 soldiers out of pass 2 and into pass 1.
    */
   public final void paint(Graphics g, int pass, int mode) {
      if(this.visible) {
         LevelList collected = new LevelList(50);
         this.collectItems(collected);
         Object[] copy = new Object[collected.size];
         System.arraycopy(collected.items, 0, copy, 0, collected.size);
         Actor[] sorted;
         // sortByDepth reads the middle entry at once, so it needs at least one element.
         if(copy.length == 0) {
            sorted = null;
         } else {
            sorted = new Actor[copy.length];
            System.arraycopy(copy, 0, sorted, 0, sorted.length);
            this.sortByDepth(sorted, 0, collected.size - 1);
         }

         if(sorted == null || sorted.length == 0) {
            return;
         }

         if(pass == 1) {
            for(int i = 0; i < sorted.length; ++i) {
               if(sorted[i] instanceof Soldier && (mode == 0 || mode == 6) && ((Soldier)sorted[i]).unitClass == 3) {
                  sorted[i].render(g);
               }
            }
         } else if(pass == 2) {
            // Dead soldiers draw first in pass 2, beneath everything else whatever their y.
            for(int i = 0; i < sorted.length; ++i) {
               if(sorted[i] instanceof Soldier && ((Soldier)sorted[i]).dead) {
                  sorted[i].render(g);
               }
            }

            for(int i = 0; i < sorted.length; ++i) {
               if(!(sorted[i] instanceof Soldier)) {
                  sorted[i].render(g);
               } else if(((Soldier)sorted[i]).unitClass != 2) {
                  if(((Soldier)sorted[i]).dead) {
                     sorted[i].renderMoneyBadge(g);
                  } else if(mode != 0 && mode != 6 || ((Soldier)sorted[i]).unitClass != 3) {
                     sorted[i].render(g);
                     sorted[i].renderMoneyBadge(g);
                  } else {
                     sorted[i].renderMoneyBadge(g);
                  }
               }
            }
         } else if(pass == 3) {
            for(int i = 0; i < sorted.length; ++i) {
               if(sorted[i] instanceof Soldier && ((Soldier)sorted[i]).unitClass == 2) {
                  sorted[i].render(g);
                  sorted[i].renderMoneyBadge(g);
               }
            }
         }
      }

   }

   public final int indexOf(Actor actor) {
      return actor == null?-1:this.items.indexOf(actor);
   }

   public final void add(Actor actor) {
      if(actor != null) {
         this.items.add(actor);
      }
   }

   /**
    * Matches by identity, removes only the first occurrence and shifts later entries left; a null
    * or absent item leaves the list unchanged.
    */
   public final void removeItem(Object item) {
      if(item == null) {
         return;
      }

      LevelList list = this.items;
      int found = -1;
      for(int i = 0; i < list.size; ++i) {
         if(list.items[i] == item) {
            found = i;
            break;
         }
      }

      if(found == -1) {
         return;
      }

      for(int i = found + 1; i < list.size; ++i) {
         list.items[i - 1] = list.items[i];
      }

      --list.size;
   }

   public final void clear() {
      this.items.clear();
      this.currentIndex = -1;
   }

   public final void handleEvent(int type, int value) {
      // Forwards the event to each direct child in order; nested layers pass it on through their
      // own handleEvent.
      for(int i = 0; i < this.size(); ++i) {
         this.get(i).handleEvent(type, value);
      }

   }

   public final Actor current() {
      if(this.currentIndex != -1 && this.currentIndex < this.items.size) {
         return (Actor)this.items.get(this.currentIndex);
      } else {
         this.currentIndex = -1;
         return null;
      }
   }

   public final void setCurrent(Actor actor) {
      if(actor == null) {
         this.currentIndex = -1;
      } else {
         this.currentIndex = this.items.indexOf(actor);
      }
   }

   /**
    * Depth-first flattening: nested layers contribute their leaf actors rather than themselves, so
    * sorting spans every level.
    */
   private void collectItems(LevelList target) {
      for(int i = 0; i < this.size(); ++i) {
         if(this.get(i) instanceof SceneLayer) {
            ((SceneLayer)this.get(i)).collectItems(target);
         } else {
            target.add(this.get(i));
         }
      }

   }

   // Quicksort by vertical position so that lower actors are drawn last.
   private void sortByDepth(Actor[] actors, int low, int high) {
      int left = low;
      int right = high;
      // Hoare-style partition around the middle actor's y. For example, y values 30, 10, 20 take
      // two partitions to become 10, 20, 30. Entries equal to the pivot are swapped as well, which
      // stops both scans.
      int pivot = actors[(low + high) / 2].bounds.y;

      while(true) {
         // This test plus continue acts as the left scan; left < high keeps it inside the range.
         if(actors[left].bounds.y < pivot && left < high) {
            ++left;
            continue;
         }

         while(actors[right].bounds.y > pivot && right > low) {
            --right;
         }

         if(left <= right) {
            Actor swap = actors[left];
            actors[left] = actors[right];
            actors[right] = swap;
            ++left;
            --right;
         }

         if(left > right) {
            if(low < right) {
               this.sortByDepth(actors, low, right);
            }

            if(high > left) {
               this.sortByDepth(actors, left, high);
            }

            return;
         }
      }
   }
}
