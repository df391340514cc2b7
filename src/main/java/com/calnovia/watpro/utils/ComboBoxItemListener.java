/*
 * Item listener that recolours its highlight combo box whenever an item becomes selected;
 * deselection events are ignored, so each selection change triggers one update.
 */
package com.calnovia.watpro.utils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComboBoxItemListener implements ItemListener {
  private HighlightComboBox combo;

  ComboBoxItemListener(HighlightComboBox combo) {
    this.combo = combo;
  }
  
  @Override
  public final void itemStateChanged(ItemEvent ie) {
    if (ie.getStateChange() == ItemEvent.SELECTED) {
      combo.updateColor();
    }
  }
}
