/*
 * Refreshes the current value, unit labels and low/high range whenever the location selection
 * changes, without restoring saved ranges.
 */
package com.calnovia.watpro.main.sensitivity;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class LocationListener implements ItemListener {

    private SensitivityDialog dialog;

    LocationListener(SensitivityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        dialog.updateRange(false);
    }
}
