/*
 * Keeps the per-round order array, the counter sprites built from it, and index, the next round to
 * play. setOrder must run first: it replaces the counter list and sets index to the first negative
 * entry. addPearl then styles each counter from its entry, and takeNextPearl marks the counter at
 * index as current and advances.
 */
package com.cyritro.pib.smart.game.findpearl;

import java.util.ArrayList;
import java.util.Iterator;

class PearlSet {
   int[] pearlOrder;
   PearlSprite currentPearl;
   ArrayList pearls;
   final FindPearlScene owner;
   int index;

   PearlSet(FindPearlScene owner) {
      this.owner = owner;
      this.index = 0;
   }

   public int getIndex() {
      return this.index;
   }

   public PearlSprite takeNextPearl(int count) {
      // Post-increment: afterwards index points past the current counter, and that is what
      // finishRound reports.
      this.currentPearl = (PearlSprite)this.pearls.get(this.index++);
      this.currentPearl.setState(2);
      this.currentPearl.setPearlNumber(count - 1);
      return this.currentPearl;
   }

   // A positive entry is a found pearl, zero a missed one, a negative one a round not yet played.
   public void addPearl(PearlSprite pearl) {
      int position = this.pearls.size();
      int value = this.pearlOrder[position];
      pearl.setPearlNumber(value);
      // Entry 3 gives number 3 and state 0, entry 0 gives state 1, and entry -1 gives state 3 with
      // number -1, so no badge is drawn.
      pearl.setState(value > 0?0:(value == 0?1:3));
      this.pearls.add(pearl);
   }

   public void setOrder(int[] order) {
      this.pearlOrder = order;
      this.pearls = new ArrayList();

      for(int i = 0; i < this.pearlOrder.length; ++i) {
         if(this.pearlOrder[i] < 0) {
            this.index = i;
            return;
         }
      }

      // With no negative entry every round is played, so isDone returns true.
      this.index = this.pearlOrder.length;
   }

   public boolean isDone() {
      return this.index > this.pearlOrder.length - 1;
   }

   public int getCount() {
      return this.pearlOrder.length;
   }

   public ArrayList getPearls() {
      return this.pearls;
   }

   public boolean allFound() {
      Iterator iterator = this.pearls.iterator();

      int found;
      PearlSprite pearl;
      for(found = 0; iterator.hasNext(); found += pearl.isFound()?1:0) {
         pearl = (PearlSprite)iterator.next();
      }

      // Only counters in state 0 count, so any missed round makes this false.
      return found == this.pearlOrder.length;
   }
}
