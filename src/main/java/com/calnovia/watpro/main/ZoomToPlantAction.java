package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Zooms the view so that the entire plant is shown.
 */
final class ZoomToPlantAction implements ActionListener {
	ZoomToPlantAction(final ZoomScrollPane scroller) {
		this.zoomScrollPane = scroller;
	}

	@Override
	public final void actionPerformed(final ActionEvent actionEvent) {
		// Delegates to the scroll pane, which owns the zoom state; the event itself is ignored.
		this.zoomScrollPane.zoomToEntirePlant();
	}

	private ZoomScrollPane zoomScrollPane = null;
}
