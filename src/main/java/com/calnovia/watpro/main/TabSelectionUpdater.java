package com.calnovia.watpro.main;

/**
 * Helper class for updating tab selection appearance
 * Handles icon/color highlighting, menu updates, and layout display refresh
 */
final class TabSelectionUpdater implements Runnable {
    private MainFrame frame;
    
    /**
     * Create a tab selection updater
     * @param frame the parent frame
     */
    TabSelectionUpdater(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Update tab selection appearance, menus, and layout display
     */
    @Override
	public final void run() {
        // Get currently selected tab
        int selectedIndex;
        // getSelectedIndex is -1 when nothing is selected, so the whole update is skipped until a
        // tab is chosen.
        if ((selectedIndex = this.frame.layoutTabs.getSelectedIndex()) >= 0) {
            // Clear icons and highlighting from unselected tabs
            for (int i = 0; i < this.frame.layoutTabs.getTabCount(); ++i) {
                if (i != selectedIndex) {
                    // Unselected tabs lose the icon and get darker colours than the selected tab.
                    this.frame.layoutTabs.setIconAt(i, null);
                    this.frame.layoutTabs.setForegroundAt(i,
                            App.getSelectionColor().darker().darker());
                    this.frame.layoutTabs.setBackgroundAt(i, 
                            javax.swing.UIManager.getColor("control").darker());
                }
            }
            
            // Highlight selected tab with grid icon and color
            this.frame.layoutTabs.setIconAt(selectedIndex, App.gridIcon);
            this.frame.layoutTabs.setForegroundAt(selectedIndex, App.getSelectionColor());
            this.frame.layoutTabs.setBackgroundAt(selectedIndex, 
                    javax.swing.UIManager.getColor("control"));
            
            // Replace the tab-specific menu in the view menu
            if (this.frame.spareMenu != null) {
                // The previous tab's zoom menu is removed first; otherwise each switch would add
                // another one to the view menu.
                this.frame.viewMenu.remove(this.frame.spareMenu);
            }
            // Assumes the selected tab is a ZoomScrollPane; each tab supplies its own zoom menu.
            this.frame.spareMenu = ((ZoomScrollPane) this.frame.layoutTabs
                    .getSelectedComponent()).getZoomMenu();
            this.frame.viewMenu.add(this.frame.spareMenu);
            
            // Update all menus and displays
            this.frame.refreshViewManagerMenu();
            this.frame.updateMenuItems();
            this.frame.refreshCurrentLayout();
            this.frame.showCurrentQuickAdjust();
        }
    }
}
