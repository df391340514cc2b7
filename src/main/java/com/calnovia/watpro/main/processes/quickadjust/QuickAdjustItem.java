/*
 * Section heading in the Quick Adjust panel: a bold, focusable, draggable label whose focus drives
 * the item's selection and whose press handler offers a menu to remove the item.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import java.awt.BorderLayout;
import java.awt.Font;

public final class QuickAdjustItem extends SelectablePanel {

   final DraggableLabel label;

   public QuickAdjustItem(String text) {
      setLayout(new BorderLayout());
      label = new DraggableLabel(text);
      label.setFocusable(true);
      label.setFont(label.getFont().deriveFont(Font.BOLD));
      add(label, BorderLayout.CENTER);
      label.addFocusListener(new QuickAdjustFocusListener(this));
      QuickAdjustMouseListener l = new QuickAdjustMouseListener(this);
      label.addMouseListener(l);
   }

   /**
    * Focus is sent to the label, because the focus and mouse listeners are attached to the label
    * and not to the panel.
    */
   @Override
   public final void requestFocus() {
      label.requestFocus();
   }

   final String getText() {
      return label.getText();
   }
}
