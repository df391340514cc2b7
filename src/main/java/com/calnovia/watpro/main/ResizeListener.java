/*
 * Recomputes the canvas layout on every resize before repainting, so drawing uses the new size.
 */
package com.calnovia.watpro.main;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {

    private PlantPanel canvas;

    ResizeListener(PlantPanel canvas) {
        this.canvas = canvas;
    }

    @Override
	public final void componentResized(ComponentEvent event) {
        canvas.updateLayout();
        canvas.repaint();
    }
}
