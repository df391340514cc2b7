package com.calnovia.watpro.main;

import com.calnovia.watpro.utils.SpinnerPanel;

/**
 * Component listener for spinner panel visibility
 * Updates up/down button enabled states based on panel visibility
 */
final class PanelShownListener extends java.awt.event.ComponentAdapter {
    /**
     * Only the spinner is kept; the frame argument is not stored. Exactly one of the up and down
     * buttons stays enabled.
     */
    private SpinnerPanel spinner;
    
    /**
     * Create a panel shown listener
     * @param frame the parent frame
     * @param spinner the spinner panel to update
     */
    PanelShownListener(MainFrame frame, SpinnerPanel spinner) {
        this.spinner = spinner;
    }
    
    /**
     * Update buttons when panel is shown
     * Up button enabled, down button disabled
     * @param event the component event
     */
    @Override
	public final void componentShown(java.awt.event.ComponentEvent event) {
        // Showing the panel enables up and disables down; hiding it does the reverse.
        this.spinner.setUpEnabled(true);
        this.spinner.setDownEnabled(false);
    }

    /**
     * Update buttons when panel is hidden
     * Up button disabled, down button enabled
     * @param event the component event
     */
    @Override
	public final void componentHidden(java.awt.event.ComponentEvent event) {
        this.spinner.setUpEnabled(false);
        this.spinner.setDownEnabled(true);
    }
}
