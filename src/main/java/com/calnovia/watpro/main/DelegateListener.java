package com.calnovia.watpro.main;

/**
 * Action listener for toggling the sidebar
 */
final class DelegateListener implements java.awt.event.ActionListener {
    private MainFrame frame;
    
    /**
     * Create a delegate listener
     * @param frame the parent frame
     */
    DelegateListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Toggle the sidebar visibility
     * @param event the action event
     */
    @Override
	public final void actionPerformed(java.awt.event.ActionEvent event) {
        // The frame owns the sidebar state; each call flips it.
        this.frame.toggleSidebar();
    }
}
