package com.calnovia.watpro.main.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class handles the close button in the ProcessOutputDialog
 *
 */
final class CloseListener implements ActionListener {

    /**
     * Closing through the button disposes the dialog, the same as closing the window under
     * DISPOSE_ON_CLOSE.
     */
    private ProcessOutputDialog dialog;

    CloseListener(ProcessOutputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
