/*
 * Opens the chlorine window of the frame's current layout each time an action fires.
 */
package com.calnovia.watpro.main;

/**
 * Action listener for showing the chlorine window
 */
final class PauseListener implements java.awt.event.ActionListener {
    private MainFrame frame;
    
    PauseListener(MainFrame frame) {
        this.frame = frame;
    }
    
    @Override
	public final void actionPerformed(java.awt.event.ActionEvent event) {
        // The layout is fetched at each event, not stored, so it is whichever layout is current
        // then.
        this.frame.getCurrentLayout().showChlorineWindow();
    }
}
