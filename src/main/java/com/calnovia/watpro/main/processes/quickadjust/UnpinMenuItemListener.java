/*
 * Calls the owning ProcessRow's unpin when the popup's unpin entry is chosen, reaching the row
 * through the UnpinPopupListener that built the menu.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnpinMenuItemListener implements ActionListener {

   private UnpinPopupListener parent;

   UnpinMenuItemListener(UnpinPopupListener parent) {
      this.parent = parent;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      parent.owner.unpin();
   }
}
