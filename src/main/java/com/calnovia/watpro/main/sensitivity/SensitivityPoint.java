package com.calnovia.watpro.main.sensitivity;

/**
 * An interface which allows a variable to be shown and assigned
 * as part of a range of values
 */
public interface SensitivityPoint {

    /**
     * Get the value of this variable (used for sensitivity analysis)
     */
    double getValue();

    /**
     * Set the value of this item
     */
     void setValue(double value);

    /**
     * Get the label shown beside the values of this variable
     */
    String getLabel();

    /**
     * Returns if the user can select this variable during sensitivity analysis
     */
    boolean isSelectable();
}
