/*
 * Ties the Process option to its three sub-options. Checking it enables and checks all three, and
 * unchecking disables and clears them. A fresh check therefore always restores every sub-option,
 * whatever the user had set before.
 */
package com.calnovia.watpro.report;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ProcessBoxListener implements ItemListener {
  
  private ReportSetupDialog dialog;
  
  ProcessBoxListener(ReportSetupDialog parent) {
    dialog = parent;
  }
  
  @Override
  public final void itemStateChanged(ItemEvent e) {
    boolean selected = (e.getStateChange() == ItemEvent.SELECTED);
    dialog.imageBox.setEnabled(selected);
    dialog.imageBox.setSelected(selected);
    dialog.inputParamsBox.setEnabled(selected);
    dialog.inputParamsBox.setSelected(selected);
    dialog.outputDataBox.setEnabled(selected);
    dialog.outputDataBox.setSelected(selected);
  }
  
}
