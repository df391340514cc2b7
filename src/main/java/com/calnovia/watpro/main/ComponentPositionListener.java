package com.calnovia.watpro.main;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that shows the plant's resize dialog
 */
final class ComponentPositionListener implements ActionListener {
    private MainFrame frame;
    
    /**
     * Create a component position listener
     * @param frame the parent frame
     */
    ComponentPositionListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Show the plant's resize dialog, keeping the current view origin
     * @param event the action event
     */
    @Override
	public final void actionPerformed(ActionEvent event) {
        // Get the zoom scroll pane and its view origin for later
        ZoomScrollPane pane;
        // The origin is taken before the dialog runs, because resizing may move the view; zoomAt
        // restores it afterwards. A selected ZoomScrollPane tab is required.
        Point origin = (pane = (ZoomScrollPane) this.frame.layoutTabs.getSelectedComponent()).getViewOrigin();
        
        // Get the plant and show its resize dialog
        pane.getPlant().showResizeDialog();
        
        // Restore the previous view origin
        pane.zoomAt(origin);
    }
}
