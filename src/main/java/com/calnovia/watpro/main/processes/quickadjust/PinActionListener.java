/*
 * Menu action behind the pin entry of PinMenuListener's popup: it holds the clicked label and
 * layout captured when the menu was built, and when chosen asks the owner to pin that label's
 * variable.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.PlantPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

final class PinActionListener implements ActionListener {

   private JLabel label;
   private PlantPanel grid;
   private PinMenuListener owner;

   PinActionListener(PinMenuListener owner, JLabel label, PlantPanel grid) {
      this.owner = owner;
      this.label = label;
      this.grid = grid;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      owner.pin(label, grid);
   }
}
