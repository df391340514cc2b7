package com.calnovia.watpro.main.processes.editor;

/**
 *  Class used to create alternating groups of RadioQuantityParameters.
 */
public final class ComponentPair {
    /**
     * The radio buttons of both parameters go into one button group, so only one of the two can be
     * selected.
     */
    public RadioQuantityParameter first;
    public RadioQuantityParameter second;

    /**
     * Constructor for the ComponentPair.
     * @param q1 - radio button 1
     * @param q2 - radio button 2
     */
    public ComponentPair(RadioQuantityParameter q1, RadioQuantityParameter q2) {
        first = q1;
        second = q2;
    }
}
