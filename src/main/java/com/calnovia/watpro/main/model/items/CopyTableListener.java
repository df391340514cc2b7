package com.calnovia.watpro.main.model.items;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Represents an event for copying data to the clipboard.
 *
 */
final class CopyTableListener implements ActionListener {

    private ResultsDialog dialog;

    /*
     * Creates the listener.
     *
     * @param dialog Owner.
     */
    CopyTableListener(ResultsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ResultsView view;
        view = (ResultsView) dialog.viewSelector.getSelectedItem();
        // Copies the view selected in the combo. A null from getTransferable is passed on as is,
        // and no owner is registered.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                view.getTransferable(), null);
    }
}
