package com.calnovia.watpro.main.processeditor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Handles repositioning the input output selectors when the dialog is resized.
 *
 */
final class ResizeListener extends ComponentAdapter {

  /**
   * The process dialog.
   */
  private UnitSettingsDialog dialog;

  /**
   * Constructor.
   * 
   * @param dialog the dialog to respond to
   */
  ResizeListener(final UnitSettingsDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void componentResized(final ComponentEvent event) {
    // Each resize event re-runs the full selector layout through the dialog.
    this.dialog.buildLayout();
  }
}
