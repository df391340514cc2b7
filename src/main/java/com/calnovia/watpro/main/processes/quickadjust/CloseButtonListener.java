/*
 * Closes an import-errors dialog: when its Close button fires, actionPerformed disposes the dialog
 * that was handed to the constructor.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {

   private ImportErrorsDialog dialog;

   CloseButtonListener(ImportErrorsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      dialog.dispose();
   }
}
