/*
 * Keeps the card panel in step with the dialog's combo box by showing the card named after the
 * selected index.
 */
package com.calnovia.watpro.main.hotspot;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Switches between hotspot panels.
 */
final class PanelSwitcher implements ItemListener {
   private HotspotSetupDialog dialog;
   private JPanel cards;

   PanelSwitcher(HotspotSetupDialog dlg, JPanel cards) {
      dialog = dlg;
      this.cards = cards;
   }

   @Override
   public void itemStateChanged(ItemEvent e) {
      // A selection change also fires DESELECTED for the old item; acting only on SELECTED
      // switches cards once.
      if (e.getStateChange() == ItemEvent.SELECTED) {
         int index = dialog.variableBox.getSelectedIndex();
         CardLayout cl = (CardLayout) cards.getLayout();
         cl.show(cards, Integer.toString(index));
      }
   }
}
