/*
 * Clears the drawer of the route's owning connection when the action fires, then repaints the
 * canvas so the change appears.
 */
package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshRouteListener implements ActionListener {

    private PlantPanel canvas;
    private PipeRoute route;

    RefreshRouteListener(PipeRoute route, PlantPanel canvas) {
        this.route = route;
        this.canvas = canvas;
    }

    @Override
	public final void actionPerformed(ActionEvent event) {
        route.owner.clearDrawer();
        canvas.repaint();
    }
}
