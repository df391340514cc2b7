/*
 * Handles presses on a QuickAdjustItem's label: any press focuses the label and so selects the
 * item, and a right press opens a menu whose single entry removes the item through
 * RemoveItemListener.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.utils.Localization;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class QuickAdjustMouseListener extends MouseAdapter {

   final QuickAdjustItem item;

   QuickAdjustMouseListener(QuickAdjustItem item) {
      super();

      this.item = item;
   }

   @Override
   public final void mousePressed(MouseEvent e) {
      // Focus is taken on every button, so the item is already selected when the menu appears.
      item.label.requestFocus();
      if (e.getButton() == MouseEvent.BUTTON3) {
         JPopupMenu menu = new JPopupMenu();
         JMenuItem menuItem = new JMenuItem(Localization.translate("Remove from Quick Adjust Toolbar"));
         menuItem.addActionListener(new RemoveItemListener(this));
         menu.add(menuItem);
         menu.show(e.getComponent(), e.getX(), e.getY());
      }
   }
}
