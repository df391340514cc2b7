package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for zooming out in the current tab
 */
final class ZoomOutListener implements ActionListener {
    /**
     * Zooms only the selected tab. With no tab selected, the null component throws.
     */
    private MainFrame frame;
    
    /**
     * Create a zoom out listener
     * @param frame the parent frame
     */
    ZoomOutListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Zoom out in the current tab
     * @param event the action event
     */
    @Override
	public final void actionPerformed(ActionEvent event) {
        // Get currently selected tab and zoom out
        ((ZoomScrollPane) this.frame.layoutTabs.getSelectedComponent()).zoomOut();
    }
}
