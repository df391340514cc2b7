package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for printing the current tab
 */
final class PrintTabListener implements ActionListener {
    /**
     * Every tab is cast to ZoomScrollPane. With no tab selected, getSelectedComponent returns null
     * and printing throws.
     */
    private MainFrame frame;
    
    /**
     * Create a print tab listener
     * @param frame the parent frame
     */
    PrintTabListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Print the currently selected tab
     * @param event the action event
     */
    @Override
	public final void actionPerformed(ActionEvent event) {
        // Get currently selected tab and call its print method
        ((ZoomScrollPane) this.frame.layoutTabs.getSelectedComponent()).print();
    }
}
