/*
 * Prints the layout from the context menu. It walks up from the handler's canvas to the nearest
 * ZoomScrollPane ancestor and calls its print.
 */
package com.calnovia.watpro.main;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintLayoutListener implements ActionListener {
   private CanvasMouseHandler handler;

   PrintLayoutListener(CanvasMouseHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      PlantPanel canvas = this.handler.canvas;

      Container parent;
      for(parent = canvas.getParent(); parent != null && !(parent instanceof ZoomScrollPane); parent = parent.getParent()) {
      }

      ((ZoomScrollPane)parent).print();
   }
}
