package com.calnovia.watpro.main.hotspot;

import com.calnovia.watpro.main.App;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Handles switching between hotspot value scales.
 *
 */
final class HotspotSelectListener implements ItemListener {

  /**
   * The hotspot toolbar.
   */
  private HotspotToolBar owner;

  /**
   * Constructor.
   * 
   * @param owner the hotspot toolbar
   */
  HotspotSelectListener(final HotspotToolBar owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(final ItemEvent event) {
    // A combo selection change fires both a deselect and a select event. The legend is rebuilt and
    // the grid repainted on each of them.
    this.owner.showHotspot(App.frame.getCurrentLayout().getHotspots());
    App.frame.getCurrentLayout().repaint();
  }
}
