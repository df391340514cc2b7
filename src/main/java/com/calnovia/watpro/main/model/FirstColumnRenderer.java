/*
 * Draws each cell through the default renderer, then gives unselected cells the look-and-feel
 * "control" background so that the column this renderer is installed on stands apart from the data
 * cells.
 */
package com.calnovia.watpro.main.model;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class to paint first column of results table for easy identification.
 */
final class FirstColumnRenderer extends DefaultTableCellRenderer {
    FirstColumnRenderer(ResultPanel parent) {}

    public final Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Selected cells keep the selection colour set by the superclass call.
        if (!isSelected)
            c.setBackground(UIManager.getColor("control"));
        return c;
    }
}
