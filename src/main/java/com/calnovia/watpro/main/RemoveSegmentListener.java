/*
 * Asks the owning connection's source to delete that whole connection, not a single segment of the
 * route.
 */
package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveSegmentListener implements ActionListener {

    private PipeRoute route;

    RemoveSegmentListener(PipeRoute route) {
        this.route = route;
    }

    @Override
	public final void actionPerformed(ActionEvent event) {
        route.owner.source.deleteConnection(route.owner);
    }
}
