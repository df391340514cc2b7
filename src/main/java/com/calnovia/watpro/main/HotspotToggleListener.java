/*
 * A context-menu action that toggles the frame's hotspot panel. The handler argument passed to the
 * constructor is not stored.
 */
package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HotspotToggleListener implements ActionListener {
   HotspotToggleListener(CanvasMouseHandler handler) {
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      App.frame.toggleHotspotPanel();
   }
}
