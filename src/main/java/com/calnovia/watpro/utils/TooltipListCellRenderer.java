/*
 * List renderer that gives each dropdown cell a tooltip with its full text.
 */
package com.calnovia.watpro.utils;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

public final class TooltipListCellRenderer extends DefaultListCellRenderer
{
    @Override
    public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // Starts from the default label rendering.
        final JComponent listCellRendererComponent = (JComponent)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // One component renders every cell, so a null value must clear the tooltip or the previous
        // cell's text would stay.
        if (value != null) {
            listCellRendererComponent.setToolTipText(String.valueOf(value));
        }
        else {
            listCellRendererComponent.setToolTipText(null);
        }
        return listCellRendererComponent;
    }
}
