package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for copying the current tab to clipboard
 */
final class CopyTabListener implements ActionListener {
    /**
     * Acts on whichever tab is selected at click time. With no selection, the null component makes
     * the copy call throw.
     */
    private MainFrame frame;
    
    /**
     * Create a copy tab listener
     * @param frame the parent frame
     */
    CopyTabListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Copy the currently selected tab to clipboard
     * @param event the action event
     */
    @Override
	public final void actionPerformed(ActionEvent event) {
        // Get currently selected tab and call its copyToClipboard method
        ((ZoomScrollPane) this.frame.layoutTabs.getSelectedComponent()).copyToClipboard();
    }
}
