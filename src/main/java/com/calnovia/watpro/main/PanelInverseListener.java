package com.calnovia.watpro.main;

import com.calnovia.watpro.utils.SpinnerPanel;

/**
 * Component listener for inverse spinner panel visibility
 * Updates up/down button enabled states based on panel visibility (inverse behavior)
 */
final class PanelInverseListener extends java.awt.event.ComponentAdapter {
    /**
     * The frame argument is not stored. The button states are the mirror of PanelShownListener.
     */
    private SpinnerPanel spinner;
    
    /**
     * Create a panel inverse listener
     * @param frame the parent frame
     * @param spinner the spinner panel to update
     */
    PanelInverseListener(MainFrame frame, SpinnerPanel spinner) {
        this.spinner = spinner;
    }
    
    /**
     * Update buttons when panel is shown
     * Up button disabled, down button enabled (inverse of normal behavior)
     * @param event the component event
     */
    @Override
	public final void componentShown(java.awt.event.ComponentEvent event) {
        // Showing the panel enables down and disables up, the opposite of PanelShownListener.
        this.spinner.setUpEnabled(false);
        this.spinner.setDownEnabled(true);
    }
    
    /**
     * Update buttons when panel is hidden
     * Up button enabled, down button disabled (inverse of normal behavior)
     * @param event the component event
     */
    @Override
	public final void componentHidden(java.awt.event.ComponentEvent event) {
        this.spinner.setUpEnabled(true);
        this.spinner.setDownEnabled(false);
    }
}
