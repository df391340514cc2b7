package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Simple listener to grid size menu items
 * which just calls the ZoomScrollPane 
 * to apply zoom.
 */
final class GridSizeMenuItemAction implements ActionListener {
	GridSizeMenuItemAction(final GridSizeMenuItem menuItem) {
		this.item = menuItem;
	}

	@Override
	public final void actionPerformed(final ActionEvent actionEvent) {
		// Items that have no size yet ignore clicks instead of zooming.
		if (this.item.gridSize != null) {
			this.item.owner.applyZoom(this.item.gridSize, null);

		}
	}

	private GridSizeMenuItem item = null;
}
