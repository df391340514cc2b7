package com.calnovia.watpro.main.processeditor;

import com.calnovia.watpro.utils.SideLineBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.Border;

/**
 * Styles the browse row at the bottom of the image pick combo box.
 *
 */
final class BrowseRowRenderer extends DefaultListCellRenderer {

  /**
   * Background color for the element.
   */
  private final Color rowBackground;

  /**
   * The combo box which needs an image.
   */
  private ProcessImageCombo combo;

  /**
   * Constructor.
   * 
   * @param combo the combo box with which we work
   */
  BrowseRowRenderer(final ProcessImageCombo combo) {
    super();
    this.combo = combo;
    this.rowBackground = new Color(240, 240, 240);
  }

  @Override
  public Component getListCellRendererComponent(final JList list, final Object value, final int index,
      final boolean isSelected, final boolean cellHasFocus) {
    Component c;
    int last;
    JLabel label;
    Border oldBorder;
    Insets borderMargins;
    SideLineBorder newBorder;

    c = super
        .getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    // The last row is the browse label. Its grey background is used only when it is not selected,
    // so the selection highlight still shows.
    if (index == (last = combo.getItemCount() - 1)) {
      if (!isSelected) {
        c.setBackground(this.rowBackground);
      }
    }

    /*
     * This code is used to add extra spacing between the browse item and other items
     */
    if (index == last) {
      if (c instanceof JLabel) {
        label = (JLabel) c;
        oldBorder = label.getBorder();
        // The superclass call sets a fresh border on every render, so these 4 extra pixels top and
        // bottom do not accumulate. For example, an inset of 1 becomes 5.
        borderMargins = oldBorder.getBorderInsets(c);
        borderMargins.bottom += 4;
        borderMargins.top += 4;

        newBorder = new SideLineBorder(3);
        newBorder.setInsets(borderMargins);
        label.setBorder(newBorder);
      }
    }
    return (c);
  }
}
