/*
 * Ties a QuickAdjustItem's selection to its label's focus: gaining focus selects the item, and
 * only a permanent loss deselects it, so a temporary loss leaves it selected.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class QuickAdjustFocusListener implements FocusListener {

   private QuickAdjustItem item;

   QuickAdjustFocusListener(QuickAdjustItem item) {
      this.item = item;
   }

   @Override
   public final void focusGained(FocusEvent e) {
      item.setSelected(true);
   }

   @Override
   public final void focusLost(FocusEvent e) {
      if (!e.isTemporary()) {
         item.setSelected(false);
      }
   }
}
