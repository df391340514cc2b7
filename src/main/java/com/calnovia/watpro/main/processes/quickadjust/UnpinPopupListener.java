/*
 * Handles presses on a pinned ProcessRow. Every press moves focus to the row's number field. A
 * right press also shows a popup with a single entry, whose action unpins the row through
 * UnpinMenuItemListener.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class UnpinPopupListener extends MouseAdapter {

   /**
    * Package-visible so that UnpinMenuItemListener can reach the row to unpin it.
    */
   final ProcessRow owner;

   UnpinPopupListener(ProcessRow owner) {
      super();

      this.owner = owner;
   }

   @Override
   public final void mousePressed(MouseEvent e) {
      // Focus moves on every button, so a left press also makes the number field the focus owner.
      owner.numberField.requestFocus();
      if (e.getButton() == MouseEvent.BUTTON3) {
         JPopupMenu menu = new JPopupMenu();

         JMenuItem menuItem = new JMenuItem(Localization.translate("Unpin from Quick Adjust Toolbar"),
                                                new ImageIcon(ComponentUtils.resolveResourcePath("Resources/unpin.gif")));
         menuItem.addActionListener(new UnpinMenuItemListener(this));
         menu.add(menuItem);

         menu.show(e.getComponent(), e.getX(), e.getY());
      }
   }
}
