package com.calnovia.watpro.main;

import com.calnovia.watpro.main.sensitivity.SensitivityDialog;

/**
 * Action listener for showing the sensitivity dialog for the current layout
 */
final class ReportExportListener implements java.awt.event.ActionListener {
    private MainFrame frame;
    
    ReportExportListener(MainFrame frame) {
        this.frame = frame;
    }
    
    @Override
	public final void actionPerformed(java.awt.event.ActionEvent event) {
        // The dialog is given the layout current at click time, not one fixed when the listener is
        // built.
        SensitivityDialog.show(this.frame.getCurrentLayout());
    }
}
