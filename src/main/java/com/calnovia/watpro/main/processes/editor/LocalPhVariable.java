package com.calnovia.watpro.main.processes.editor;

/**
 *  Handles PH variables in processes.
 */
public final class LocalPhVariable
extends SelectableQuantityParameter {

    /**
     * Constructor for LocalPhVariable initializes PH variables.
     */
    public LocalPhVariable() {
        // Starts unselected, with value 7.0 and no unit.
        super("LocalPH", "Local pH value", false, 7.0, null);
    }

    @Override
    public final double getConvertedValue() {
        // The entered value counts only while selected. Otherwise defaultValue is returned.
        if (selected) {
            return value;
        }
        return defaultValue;
    }
}
