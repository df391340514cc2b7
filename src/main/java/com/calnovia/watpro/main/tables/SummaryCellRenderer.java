package com.calnovia.watpro.main.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer that decides the color behind table cells. Green if the cell is
 * successful with regard to compliance, red if the cell shows non-compliance.
 */
final class SummaryCellRenderer extends DefaultTableCellRenderer {

	private EffluentSummaryPanel summary;

	SummaryCellRenderer(EffluentSummaryPanel panel) {
		summary = panel;
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int col) {

		// The renderer component is reused for every cell, so each branch must set the background
		// or a colour carries over. The super call resets the font, so bold never leaks into other
		// cells.
		Component c = super.getTableCellRendererComponent(table, value, selected, focused, row, col);

		//Selected cells and cells without a compliance entry get the table's colors
		if (selected || !(value instanceof ColumnEntry)) {
			if ((value != null) && (value instanceof SectionHeader)) {
				c.setFont(c.getFont().deriveFont(Font.BOLD));	//Make text bold for the header
			}
			applySelectionColors(c, selected);
		} else {
			ColumnEntry colored = (ColumnEntry) value;
			// isEnabled carries the compliance flag: green when the criterion is met, red when it
			// is not.
			if (colored.isEnabled()) {
				c.setBackground(new Color(144, 238, 144));
			} else {
				c.setBackground(new Color(227, 130, 124));

			}
		}
		return c;
	}

	private void applySelectionColors(Component c, boolean selected) {
		if (selected) {
			c.setForeground(summary.table.getSelectionForeground());
			c.setBackground(summary.table.getSelectionBackground());
		} else {
			c.setForeground(summary.table.getForeground());
			c.setBackground(summary.table.getBackground());
		}
	}
}
