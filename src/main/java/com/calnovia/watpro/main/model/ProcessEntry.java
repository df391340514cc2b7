package com.calnovia.watpro.main.model;

import com.calnovia.watpro.main.processes.ProcessParameter;
import com.calnovia.watpro.main.processes.StateVector;
import com.calnovia.watpro.utils.Unit;

/**
 * One entry per state vector code, paired with the unit used to label it.
 */
final public class ProcessEntry {
    private int id;    //  identity code for this state value
    private Unit unit;    //  output units for this state value

    private ProcessEntry(int code) {
        id = code;
        // If the unit lookup fails, unit is null, and labels then print "null" in place of the
        // unit.
        try {
            unit = StateVector.unitsFor(id);
        }
        catch (Exception ex) {
            unit = null;
        }
    }

    //------------------------------------------------------------
    //  Instance interface
    //------------------------------------------------------------

    public final void setUnit(Unit unit) { this.unit = unit; }

    public final Unit getUnit() { return unit; }

    /**
     * Equality depends only on id. Two entries with different units are still equal.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof ProcessEntry)
            return ((ProcessEntry)obj).id == id;
        else
            return false;
    }

    public final int hashCode() {
        return id;
    }

    /**
     * Method to get the name of the raw state value.
     * @return name of raw state value
     */
    public final String getName() {
        // Lookup errors are printed and turned into the text "Error", so building labels never
        // throws.
        try {
            return StateVector.stateName(id);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "Error";
        }
    }

    /**
     * Method to get the string representation of the process value.
     * This will be a combination of the state name and units.
     *
     * @return label and units as a String
     */
    public final String toString() {
        try {
            return getName() + " (" + unit + ")";
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "Error";
        }
    }

    /**
     * Method to get the string representation of the process value,
     * with a newline between the name and units.
     *
     * @return label and units as a String
     */
    public final String getLabelWithNewline() {
        try {
            return getName() + "\n(" + unit + ")";
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "Error";
        }
    }

    /**
     * Get the identity code stored for this value.
     */
    public final int getId() { return id; }

    /**
     * Get an array of process values, one for each
     * State value.
     */
    public static ProcessEntry[] getAll() {
        ProcessParameter[] states = StateVector.allStates();
        ProcessEntry[] result = new ProcessEntry[states.length];
        // Entries keep the order of StateVector.allStates().
        for (int i = 0; i < states.length; i++) {
            result[i] = new ProcessEntry(states[i].getCode());
        }
        return result;
    }
}
