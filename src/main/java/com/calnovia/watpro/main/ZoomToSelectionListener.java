package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for zooming to selection in the current tab
 */
final class ZoomToSelectionListener implements ActionListener {
    /**
     * Each tab is assumed to be a ZoomScrollPane. A null selection makes the zoom call throw.
     */
    private MainFrame frame;
    
    /**
     * Create a zoom to selection listener
     * @param frame the parent frame
     */
    ZoomToSelectionListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Zoom to show the currently selected components
     * @param event the action event
     */
    @Override
	public final void actionPerformed(ActionEvent event) {
        // Get currently selected tab and zoom to selection
        ((ZoomScrollPane) this.frame.layoutTabs.getSelectedComponent()).zoomToSelection();
    }
}
