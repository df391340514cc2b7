package com.calnovia.watpro.main;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu listener that updates menu item checkboxes when the menu is selected
 * Ensures display options reflect the current state from PlantPanel
 */
final class MenuStateListener implements MenuListener {
    private MainFrame frame;
    
    /**
     * Create a menu state listener
     * @param frame the parent frame
     */
    MenuStateListener(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Update menu checkboxes when the menu is opened
     * Synchronizes checkbox states with PlantPanel settings
     * @param event the menu event
     */
    @Override
	public final void menuSelected(javax.swing.event.MenuEvent event) {
        // Update checkbox states to match PlantPanel settings
        this.frame.displayGridItem.setSelected(PlantPanel.getShowGrid());
        // Checkbox states are read from PlantPanel every time the menu opens. The items never hold
        // their own copy, so changes made elsewhere show up on the next opening.
        this.frame.processLabelsItem.setSelected(PlantPanel.getShowProcessLabels());
        this.frame.streamLabelsItem.setSelected(PlantPanel.getShowStreamLabels());
        // These are static PlantPanel getters, so every open layout shares the same display
        // options.
        this.frame.connectionPointsItem.setSelected(PlantPanel.getShowConnections());
    }
    
    /**
     * Called when menu is deselected (no action needed)
     * @param event the menu event
     */
    @Override
	public final void menuDeselected(javax.swing.event.MenuEvent event) {
        // No action needed
    }
    
    /**
     * Called when menu is canceled (no action needed)
     * @param event the menu event
     */
    @Override
	public final void menuCanceled(javax.swing.event.MenuEvent event) {
        // No action needed
    }
}
