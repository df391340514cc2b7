/*
 * Refreshes the layout image option on the report dialog whenever any of the file format radio
 * buttons is clicked.
 */
package com.calnovia.watpro.report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormatButtonListener implements ActionListener {
  
  private ReportSetupDialog dialog;
  
  FormatButtonListener(ReportSetupDialog parent) {
    dialog = parent;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.updateLayoutImageBox();
  }
  
}
