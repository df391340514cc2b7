package com.calnovia.watpro.main;

import javax.swing.JRadioButtonMenuItem;

/*
 * A radio menu item for a grid size. Selecting the item zooms
 * the owning ZoomScrollPane to that grid size.
 */
final class GridSizeMenuItem extends JRadioButtonMenuItem {

	/**
	 * An item built without a size does nothing when chosen until setGridSize gives it one.
	 */
	GridSizeMenuItem(final ZoomScrollPane scroller) {
		super();
		this.owner = scroller;
		addOwnListener();
	}

	GridSizeMenuItem(final ZoomScrollPane scroller,
			final IntSize gridSize) {
		// The item text is the size's toString; setGridSize keeps the text in step with the size.
		super(gridSize.toString());
		this.owner = scroller;
		this.gridSize = gridSize;
		addOwnListener();
	}

	private void addOwnListener() {
		this.addActionListener(new GridSizeMenuItemAction(this));
	}

	/*
	 * Sets the grid size and shows it as the item text.
	 */
	void setGridSize(final IntSize gridSize) {
		this.gridSize = gridSize;
		setText(gridSize.toString());
	}

	final ZoomScrollPane owner;

	IntSize gridSize = null;
}
