/*
 * Opens the DBP window of the frame's current layout each time an action fires.
 */
package com.calnovia.watpro.main;

/**
 * Action listener for showing the DBP window
 */
final class StopListener implements java.awt.event.ActionListener {
    private MainFrame frame;
    
    StopListener(MainFrame frame) {
        this.frame = frame;
    }
    
    @Override
	public final void actionPerformed(java.awt.event.ActionEvent event) {
        // The layout is fetched anew at each event, so it is whichever layout is current then.
        this.frame.getCurrentLayout().showDbpWindow();
    }
}
