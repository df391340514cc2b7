package com.calnovia.watpro.utils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header that draws multi-line column titles through MultiLineHeaderRenderer and grows tall
 * enough for the tallest one. Column reordering is turned off.
 */
public final class MultiLineTableHeader extends JTableHeader {
	public MultiLineTableHeader(TableColumnModel columns) {
		super(columns);
		this.setReorderingAllowed(false);
		this.setDefaultRenderer(new MultiLineHeaderRenderer());
	}

	public final Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		int height = 0;
		int i = 0;
		TableCellRenderer renderer = this.getDefaultRenderer();
		for (i = 0; i < this.columnModel.getColumnCount(); ++i) {
			TableColumn column = this.columnModel.getColumn(i);
			// The renderer rebuilds one shared panel on each call, so its height has to be read
			// right away, before the next column replaces its contents.
			Component comp = renderer.getTableCellRendererComponent(
					this.table, column.getHeaderValue(), false, false, -1, i);
			height = Math.max(height, comp.getPreferredSize().height);
		}
		// For example, headers "Flow\nRate" and "Depth" make the header as tall as the two-label
		// panel; the width stays the one computed by the superclass.
		size.height = height;
		return size;
	}
}
