/*
 * Forwards each action event to zoomOut on the ZoomScrollPane passed to the constructor; it holds
 * no zoom state of its own.
 */
package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Zooms the view out.
 */
final class ZoomOutAction implements ActionListener {
	ZoomOutAction(final ZoomScrollPane scroller) {
		this.zoomScrollPane = scroller;
	}

	@Override
	public final void actionPerformed(final ActionEvent actionEvent) {
		this.zoomScrollPane.zoomOut();
	}

	private ZoomScrollPane zoomScrollPane = null;
}
