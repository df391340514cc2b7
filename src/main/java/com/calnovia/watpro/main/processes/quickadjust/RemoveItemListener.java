/*
 * Removes the item held by its owning mouse listener from its panel, then lays out and repaints
 * the panel and marks the application dirty.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.App;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveItemListener implements ActionListener {

   private QuickAdjustMouseListener owner;

   RemoveItemListener(QuickAdjustMouseListener owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      Container parent = owner.item.getParent();
      // Nothing happens if the item no longer sits in a VariableListPanel; otherwise validate and
      // repaint close the gap at once.
      if (parent instanceof VariableListPanel) {
         ((VariableListPanel)parent).remove(owner.item);
         ((VariableListPanel)parent).validate();
         ((VariableListPanel)parent).repaint();
         App.setDirty(true);
      }
   }
}
