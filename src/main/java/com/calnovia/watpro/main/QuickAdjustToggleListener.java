/*
 * Toggles the frame's quick adjust panel on each action, and either constructor binds it to a
 * frame.
 */
package com.calnovia.watpro.main;

/**
 * Action listener for toggling the quick adjust panel visibility
 */ 
final class QuickAdjustToggleListener implements java.awt.event.ActionListener {
    private MainFrame frame;
    
    QuickAdjustToggleListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * The handler argument is not used; the shared App.frame is taken instead.
     */
    QuickAdjustToggleListener(CanvasMouseHandler handler) {
        this.frame = App.frame;
    }
    
    @Override
	public final void actionPerformed(java.awt.event.ActionEvent event) {
        this.frame.toggleQuickAdjustPanel();
    }
}
