package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action flipping the quick adjust toolbar; the handler is ignored.
 */
final class QuickAdjustToggleListener implements ActionListener {
   QuickAdjustToggleListener(CanvasMouseHandler handler) {
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      App.frame.toggleQuickAdjustToolbar();
   }
}
