package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.PlantPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * Runs the unpin for the label and grid captured when the menu was built.
 */
final class UnpinActionListener implements ActionListener {

   private JLabel label;
   private PlantPanel quickAdjust;
   private PinMenuListener owner;

   UnpinActionListener(PinMenuListener owner, JLabel label, PlantPanel quickAdjust) {
      this.owner = owner;
      this.label = label;
      this.quickAdjust = quickAdjust;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      owner.unpin(label, quickAdjust);
   }
}
