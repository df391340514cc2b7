package com.calnovia.watpro.main;

import com.calnovia.watpro.utils.AboutDialog;

/**
 * Action listener for opening the about dialog
 */
final class OpenLicenseListener implements java.awt.event.ActionListener {
    /**
     * A new AboutDialog is built on every click and passed this frame; no dialog is kept between
     * clicks.
     */
    private MainFrame frame;
    
    /**
     * Create an open license listener
     * @param frame the parent frame
     */
    OpenLicenseListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Show the about dialog
     * @param event the action event
     */
    @Override
	public final void actionPerformed(java.awt.event.ActionEvent event) {
        // Create and show the about dialog
        AboutDialog dialog;
        (dialog = new AboutDialog(this.frame)).setVisible(true);
    }
}
