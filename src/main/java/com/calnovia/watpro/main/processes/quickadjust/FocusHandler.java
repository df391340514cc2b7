/*
 * Ties a ProcessRow's selection to focus: gaining focus selects it, and only a permanent focus
 * loss deselects it, so a temporary loss keeps the highlight.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusHandler implements FocusListener {

   private ProcessRow owner;

   FocusHandler(ProcessRow owner) {
      this.owner = owner;
   }

   @Override
   public final void focusGained(FocusEvent e) {
      owner.setSelected(true);
   }

   @Override
   public final void focusLost(FocusEvent e) {
      if (!e.isTemporary())
         owner.setSelected(false);
   }
}
