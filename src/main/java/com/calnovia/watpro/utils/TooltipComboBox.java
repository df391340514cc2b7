package com.calnovia.watpro.utils;

import javax.swing.JComboBox;

/**
 * A combo box that displays the full text of the selected item as its tooltip,
 * and whose dropdown list shows per-item tooltips.
 * Useful when list items are long and might be truncated in the collapsed display.
 */
public final class TooltipComboBox extends JComboBox
{
    /**
     * The renderer supplies tooltips for the dropdown rows. The item listener updates the
     * collapsed box's tooltip on each selection.
     */
    public TooltipComboBox() {
        this.setRenderer(new TooltipListCellRenderer());
        this.addItemListener(new ItemTooltipListener(this));
    }
}
