/*
 * Rebuilds the location list whenever the parameter selection changes; passing false means saved
 * selections and range values are not restored.
 */
package com.calnovia.watpro.main.sensitivity;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ParameterListener implements ItemListener {

    private SensitivityDialog dialog;

    ParameterListener(SensitivityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        dialog.populateLocations(false);
    }
}
