package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for zooming to show the entire plant
 */
final class ZoomToPlantListener implements ActionListener {
    /**
     * Fits the selected tab's whole plant. With no tab selected, the null component throws.
     */
    private MainFrame frame;
    
    /**
     * Create a zoom to plant listener
     * @param frame the parent frame
     */
    ZoomToPlantListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Zoom to show all plant elements
     * @param event the action event
     */
    @Override
	public final void actionPerformed(ActionEvent event) {
        // Get currently selected tab and zoom to fit entire plant
        ((ZoomScrollPane) this.frame.layoutTabs.getSelectedComponent()).zoomToEntirePlant();
    }
}
