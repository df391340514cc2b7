package com.calnovia.watpro.main;

import java.awt.Point;

/**
 * Action listener that repaints the menu bar and shows the license dialog
 */
final class LocationRefreshListener implements java.awt.event.ActionListener {
    private MainFrame frame;
    
    /**
     * Create a location refresh listener
     * @param frame the parent frame
     */
    LocationRefreshListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Repaint the menu bar and open the license dialog at the tabs' screen location
     * @param event the action event
     */
    @Override
	public final void actionPerformed(java.awt.event.ActionEvent event) {
        this.frame.menuBar.repaint();
        // The dialog opens at the tabs' screen position and receives a copy of that point.
        // getLocationOnScreen throws if the tabs are not showing.
        LicenseDialog.showDialog(new Point(this.frame.layoutTabs.getLocationOnScreen()));
    }
}
