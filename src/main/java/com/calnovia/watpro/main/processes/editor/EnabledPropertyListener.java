package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.utils.NumericField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener to reset the value to default if the field is disabled
 */
final class EnabledPropertyListener implements PropertyChangeListener {

    /**
     * The panel argument is not kept.
     */
    EnabledPropertyListener(ParameterPanel parameterPanel) {
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // Registered only for the "enabled" property. Disabling resets the field to its default;
        // enabling leaves the value as it is.
        NumericField source = (NumericField) evt.getSource();
        if (!source.isEnabled()){
        source.resetToDefault();
        }
    }
}
