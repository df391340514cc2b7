package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that opens the hotspot settings (Layout > Hotspots)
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
     * Open the hotspot settings
     * @param event the action event
     */
    @Override
	public final void actionPerformed(ActionEvent event) {
        this.frame.showHotspotSettings();
    }
}
