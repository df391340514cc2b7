/*
 * A context-menu action that toggles the frame's table panel, shown as Fate Summary. The handler
 * argument is not stored.
 */
package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FateSummaryToggleListener implements ActionListener {
   FateSummaryToggleListener(CanvasMouseHandler handler) {
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      App.frame.toggleTablePanel();
   }
}
