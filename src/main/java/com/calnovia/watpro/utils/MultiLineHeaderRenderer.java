/*
 * Table header renderer that splits a header string at newlines and stacks one centred label per
 * line. The same panel is reused for every column: each call clears the panel and rebuilds its
 * labels, so the returned component only holds the latest header.
 */
package com.calnovia.watpro.utils;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public final class MultiLineHeaderRenderer extends JPanel implements
		TableCellRenderer {
	public MultiLineHeaderRenderer() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setOpaque(false);
		this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	@Override
	public final Component getTableCellRendererComponent(
			JTable table, Object value, boolean selected, boolean focused,
			int row, int col) {
		this.removeAll();
		// The header value must be a non-null String; a trailing newline adds no empty line,
		// because split drops trailing empty strings.
		String str = (String) value;
		for (String s: str.split("\n")) {
			JLabel label = new JLabel(s);
			label.setFont(table.getTableHeader().getFont());
			label.setAlignmentX(0.5f);
			this.add(label);
		}
		return this;
	}
}
