package com.calnovia.watpro.utils;

import java.awt.Color;

import javax.swing.JComboBox;

import com.calnovia.watpro.main.processes.editor.ChoiceOption;

/**
 * A Combo box that displays a highlight as the user makes selections that differ from the defaults.
 */
public final class HighlightComboBox extends JComboBox {
  
  private Color defaultForeground;
  private Color highlightColor = Color.blue;
  private ChoiceOption expectedItem;

  public HighlightComboBox(ChoiceOption[] items, ChoiceOption defaultItem) {
    super(items);
    defaultForeground = getForeground();
    // Compared by reference, so the default must be the same instance as one of the items.
    expectedItem = defaultItem;
    // Sets the starting color before any selection event arrives.
    updateColor();
    addItemListener(new ComboBoxItemListener(this));
  }

  final void updateColor() {
    // Reset first so that returning to the default item removes the highlight.
    setForeground(defaultForeground);
    if (expectedItem != getSelectedItem()) {
      setForeground(highlightColor);
    }
  }

}
