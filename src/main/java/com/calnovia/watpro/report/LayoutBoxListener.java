/*
 * Rechecks whether the report dialog's Accept button may be enabled each time one of the layout
 * check boxes is clicked.
 */
package com.calnovia.watpro.report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LayoutBoxListener implements ActionListener {
  
  private ReportSetupDialog dialog;
  
  LayoutBoxListener(ReportSetupDialog parent) {
    dialog = parent;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.updateAcceptButton();
  }
}
