package com.calnovia.watpro.main.processes.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for Close button to be pressed and closes the HelpDialog.
 */
final class CloseListener
implements ActionListener {
    /**
     * The dialog to dispose, fixed at construction.
     */
    private HelpDialog dialog;

    /**
     * Constructor for CloseListener establishes HelpDialog to listen
     * to.
     * @param dlg
     */
    CloseListener(HelpDialog dlg) {
        dialog = dlg;
    }

    /**
     * Defines action to be performed when close button is pressed,
     * which is to close associated HelpDialog.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Has the same effect as closing the window, since the dialog uses DISPOSE_ON_CLOSE.
        dialog.dispose();
    }
}
