package com.calnovia.watpro.main.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.border.LineBorder;

/**
 * A custom border for ProcessRowPanels.
 * <p>
 * Draws only a bottom line in the table's grid color.
 */
final class CellBorder extends LineBorder {
	/**
	 * Not used; always false.
	 */
	private boolean active = false;
	/**
	 * Constructs a CellBorder.
	 * @param row The ProcessRowPanel to construct this for
	 */
	public CellBorder(ProcessRowPanel row) {
		// The grid color is read from the look and feel once, at construction.
		super(UIManager.getColor("Table.gridColor"));
	}
	/* (non-Javadoc)
	 * @see javax.swing.border.LineBorder#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	@Override
	public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color oldColor = g.getColor();
		g.setColor(this.lineColor);
		// Only the bottom line is drawn, at height - 1 so it stays inside the bounds. LineBorder
		// still reserves one pixel on every side.
		g.drawLine(x, y + height - 1, x + width, y + height - 1);
		g.setColor(oldColor);
	}
}
