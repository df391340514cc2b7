package com.calnovia.watpro.main;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/* The MenuEnabling listener is called when the menu is selected
 * so the menu items are enabled according to the current state
 * of the application data.
 */
final class MenuEnablingListener implements MenuListener {

	MenuEnablingListener(final ZoomScrollPane scroller, final JMenuItem selectedAreaItem,
			final PlantPanel plant, final JMenuItem entirePlantItem) {
		this.selectedAreaItem = selectedAreaItem;
		this.plant = plant;
		this.entirePlantItem = entirePlantItem;
	}

	@Override
	public final void menuSelected(final MenuEvent event) {
		// Recomputed each time the menu opens, so it reflects the grid at that moment. The
		// selected-area item needs a selection and the entire-plant item needs a non-empty grid.
		this.selectedAreaItem.setEnabled(plant.getSelectionStart() != null);
		this.entirePlantItem.setEnabled(!plant.isEmpty());
	}

	@Override
	public final void menuDeselected(final MenuEvent event) {
		// Required by abstract method
	}

	@Override
	public final void menuCanceled(final MenuEvent event) {
		// Required by abstract method
	}

	private JMenuItem selectedAreaItem = null;

	private PlantPanel plant = null;

	private JMenuItem entirePlantItem = null;
}
