/*
 * Opens the ClO2 window of the frame's current layout each time an action fires.
 */
package com.calnovia.watpro.main;

/**
 * Action listener for showing the ClO2 window
 */
final class ResetListener implements java.awt.event.ActionListener {
    private MainFrame frame;
    
    ResetListener(MainFrame frame) {
        this.frame = frame;
    }
    
    @Override
	public final void actionPerformed(java.awt.event.ActionEvent event) {
        // The layout is fetched at each event, so it is whichever layout is current then.
        this.frame.getCurrentLayout().showClo2Window();
    }
}
