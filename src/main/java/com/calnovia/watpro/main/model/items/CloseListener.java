package com.calnovia.watpro.main.model.items;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Represents an event for closing the results dialog.
 *
 */
final class CloseListener implements ActionListener {

    private ResultsDialog dialog;

    /*
     * Creates the listener.
     *
     * @param dialog Owner.
     */
    CloseListener(ResultsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Same effect as closing the window, because the dialog uses DISPOSE_ON_CLOSE.
        dialog.dispose();
    }
}
