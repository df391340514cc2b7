package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for Layout > Reset Inputs to Default Unit
 */
final class AccessActionListener implements ActionListener {
    private MainFrame frame;
    
    /**
     * Create an access action listener
     * @param frame the parent frame
     */
    AccessActionListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Reset the units of every layout to their defaults, once the user confirms
     * @param event the action event
     */
    @Override
	public final void actionPerformed(ActionEvent event) {
        // All the work happens in the frame; this listener only passes the click on.
        this.frame.resetUnitsToDefault();
    }
}
