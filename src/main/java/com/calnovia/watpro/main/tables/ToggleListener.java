/*
 * Toggles the table panel on the application frame when the summary's hide button fires; the
 * constructor ignores its summary argument.
 */
package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.main.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleListener implements ActionListener {
  ToggleListener(SummaryPanel summary) {}
  /**
   * Action performed to show/hide the table.
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
  	App.frame.toggleTablePanel();
  }
}
