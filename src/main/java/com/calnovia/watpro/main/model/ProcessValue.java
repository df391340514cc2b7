package com.calnovia.watpro.main.model;

import com.calnovia.watpro.utils.Unit;

/**
 * Definition of a process value.
 */
public final class ProcessValue
{
    /**
     * Constant identifying the process value.
     */
    protected int code;

    /**
     * Translated label for this process value.
     */
    protected String label;

    /** Output units for this process value. */
    protected Unit unit;
    /**
     * Alternative display units, chosen by Settings.unitSet in ProcessValues.getComputedValue.
     */
    protected Unit unitMin;
    protected Unit unitMax;


    /** Creates a process value whose units all start as the given unit. */
    protected ProcessValue(int aCode, String aLabel, Unit aUnit)
    {
        code = aCode;
        label = aLabel;
        unit = aUnit;
        // All three start as the same Unit, so converting between them leaves values unchanged
        // until a field is reassigned.
        unitMin = unit;
        unitMax = unit;
    }

    /**
     * Method to get an identifier for this process value.
     * @return code of this process value
     */
    public final int getCode() { return code; }

    /**
     * Method to get String for labeling graphs.
     * @return a String describing the data represented by this process value
     */
    public final String toString() { return label; }

    /**
     * Method to get the unit for this process value.
     * @return the unit for this process value
     */
    public final Unit getUnit() { return unit; }

    /**
     * Method to get the maximum unit for this process value.
     * @return the unit for this process value
     */
    public final Unit getUnitMax() { return unitMax; }

    /**
     * Method to get the minimum unit for this process value.
     * @return the unit for this process value
     */
    public final Unit getUnitMin() { return unitMin; }
}
