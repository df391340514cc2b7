package com.calnovia.watpro.main;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/* The MenuEnabling listener is called when the menu is selected
 * so the menu items are enabled according to the current state
 * of the application data.
 */
final class MenuEnablingListener implements MenuListener {

	MenuEnablingListener(final ZoomScrollPane scroller, final JMenuItem gridSizeMenuItem,
			final PlantPanel processGrid, final JMenuItem saveMenuItem) {
		this.gridItem = gridSizeMenuItem;
		this.document = processGrid;
		this.saveItem = saveMenuItem;
	}

	@Override
	public final void menuSelected(final MenuEvent event) {
		// Recomputed each time the menu opens, so it reflects the grid at that moment. The grid
		// size item needs a selection and the save item needs a non-empty grid.
		this.gridItem.setEnabled(document.getSelectionStart() != null);
		this.saveItem.setEnabled(!document.isEmpty());
	}

	@Override
	public final void menuDeselected(final MenuEvent event) {
		// Required by abstract method
	}

	@Override
	public final void menuCanceled(final MenuEvent event) {
		// Required by abstract method
	}

	private JMenuItem gridItem = null;

	private PlantPanel document = null;

	private JMenuItem saveItem = null;
}
