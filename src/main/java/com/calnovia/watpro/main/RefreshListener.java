package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for refreshing the hotspot panel
 */
final class RefreshListener implements ActionListener {
    private MainFrame frame;
    
    /**
     * Create a refresh listener
     * @param frame the parent frame
     */
    RefreshListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Refresh the hotspot panel
     * @param event the action event
     */
    @Override
	public final void actionPerformed(ActionEvent event) {
        this.frame.showHotspotSettings();
    }
}
