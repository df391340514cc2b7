package com.calnovia.watpro.main.processeditor;

import com.calnovia.watpro.utils.ImageRegistry;
import com.calnovia.watpro.utils.Localization;

import javax.swing.JComboBox;

/**
 * Combo box for picking an icon image for a process item. 
 */
final class ProcessImageCombo extends JComboBox {

  /**
   * Special item string which causes the chooser popup to display.
   */
  final static String browseLabel = Localization.translate("Browse...");

  /**
   * Constructor.
   */
  public ProcessImageCombo() {
    // The model must be set before any item is added, because it intercepts selection of the
    // browse row. The first item added, "default", becomes the selection.
    this.setModel(new BrowseComboModel(this));
    this.addItem(Localization.translate("default"));

    this.setRenderer(new BrowseRowRenderer(this));

    /*
     * These items correspond to images in the image pool
     */
    ImageRegistry[] images = ImageRegistry.getAll();
    for (int i = 0; i < images.length; i++) {
      this.addItem(images[i]);
    }

    // The browse label must stay last and "default" first. BrowseComboModel and BrowseRowRenderer
    // rely on those positions.
    this.addItem(ProcessImageCombo.browseLabel);
  }

  /**
   * Retrieves the currently selected entry if it is an image.
   * 
   * @return the selected entry, or null if the selected item is not an image
   */
  final ImageRegistry getSelectedEntry() {
    Object value;

    value = this.getSelectedItem();
    // "default" and the browse label are plain strings, so they give null.
    if (value instanceof ImageRegistry) {
      return ((ImageRegistry) value);
    }
    return (null);
  }
}
