package com.calnovia.watpro.main.hotspot;

import com.calnovia.watpro.main.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles displaying the hotspot settings dialog.
 *
 */
final class HotspotSettingsListener implements ActionListener {

  /**
   * Constructor.
   * 
   * @param owner the hotspot toolbar
   */
  HotspotSettingsListener(final HotspotToolBar owner) {
  }

  /**
   * The owner toolbar is not kept. Opening the settings dialog is left to the main frame.
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    App.frame.showHotspotSettings();
  }
}
