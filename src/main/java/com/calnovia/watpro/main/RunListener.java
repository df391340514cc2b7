/*
 * Opens the site properties dialog of the frame's current layout each time an action fires.
 */
package com.calnovia.watpro.main;

/**
 * Action listener for showing site properties dialog
 */
final class RunListener implements java.awt.event.ActionListener {
    private MainFrame frame;
    
    RunListener(MainFrame frame) {
        this.frame = frame;
    }
    
    @Override
	public final void actionPerformed(java.awt.event.ActionEvent event) {
        // The current layout is fetched at each event rather than kept in a field.
        this.frame.getCurrentLayout().showSiteProperties();
    }
}
