/*
 * Closes the sensitivity dialog when Close fires by disposing it, which also runs the dialog's
 * selection-saving dispose.
 */
package com.calnovia.watpro.main.sensitivity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {

    private SensitivityDialog dialog;

    CloseListener(SensitivityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
