/*
 * Draws each row-header entry of the stream states table as a label styled like the table's column
 * header, using its border, colours and font. Each cell shows the value's toString, or an empty
 * string for null. One instance renders every cell, so each call resets the text and returns the
 * same label.
 */
package com.calnovia.watpro.main.model.items;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Represents a cell in the row header of the stream states table.
 *
 */
final class StreamCellRenderer extends JLabel implements ListCellRenderer {

    StreamCellRenderer(ResultsView view, JTable table) {
        super();
        JTableHeader header = table.getTableHeader();
        // A JLabel paints its background only when opaque, so this is needed for the header colour
        // to show.
        setOpaque(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(SwingConstants.LEFT);
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // The width has a floor of 75 pixels: a preferred width of 40 becomes 75, while 120 stays
        // 120.
        if (size.width < 75) {
            size.width = 75;
        }
        return size;
    }

    @Override
    public final Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        setText((value == null) ? "" : value.toString());
        return this;
    }
}
