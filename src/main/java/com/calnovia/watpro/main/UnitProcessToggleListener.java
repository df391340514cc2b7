/*
 * A context-menu action that toggles the frame's unit-process sidebar. The handler argument is not
 * stored.
 */
package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitProcessToggleListener implements ActionListener {
   UnitProcessToggleListener(CanvasMouseHandler handler) {
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      App.frame.toggleSidebar();
   }
}
