package com.calnovia.watpro.main;

/**
 * Action listener for toggling the quick adjust panel visibility
 */
final class RefreshFrameListener implements java.awt.event.ActionListener {
    private MainFrame frame;
    
    RefreshFrameListener(MainFrame frame) {
        this.frame = frame;
    }
    
    @Override
	public final void actionPerformed(java.awt.event.ActionEvent event) {
        // Same action as QuickAdjustToggleListener: each call flips the quick adjust panel.
        this.frame.toggleQuickAdjustPanel();
    }
}
