package com.calnovia.watpro.main;

import com.calnovia.watpro.main.processes.StateVector;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.shapes.Connector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

/**
 * Represents a connection between two unit processes
 * Stores stream information and routing data
 */
public class ProcessConnection {
    /** Source process */
    UnitProcess source;
    
    /** Connector type of the source's output */
    private int sourceType;
    
    /** Connector index of the source's output */
    private int sourcePortIndex;
    
    /** Destination process */
    private UnitProcess dest;
    
    /** Connector type of the destination's input */
    private int destType;
    
    /** Connector index of the destination's input */
    private int destPortIndex;
    
    /** Flow ratio */
    private double ratio;
    
    /** Stream name */
    String name = "";
    
    /** Array of StateVectors */
    StateVector[] slots = null;
    
    /** Pipe routing information */
    PipeRoute drawer = null;
    
    /**
     * Create a process connection with default ratio of 1.0
     * @param source source process
     * @param sourceType connector type of the source's output
     * @param sourcePortIndex connector index of the source's output
     * @param dest destination process
     * @param destType connector type of the destination's input
     * @param destPortIndex connector index of the destination's input
     */
    public ProcessConnection(UnitProcess source, int sourceType, int sourcePortIndex, 
                           UnitProcess dest, int destType, int destPortIndex) {
        // The flow ratio defaults to 1.0 when none is given.
        this(source, sourceType, sourcePortIndex, dest, destType, destPortIndex, 1.0D);
    }
    
    /**
     * Create a process connection with specified ratio
     * @param source source process
     * @param sourceType connector type of the source's output
     * @param sourcePortIndex connector index of the source's output
     * @param dest destination process
     * @param destType connector type of the destination's input
     * @param destPortIndex connector index of the destination's input
     * @param flowRatio the flow ratio
     */
    public ProcessConnection(UnitProcess source, int sourceType, int sourcePortIndex, 
                           UnitProcess dest, int destType, int destPortIndex, double flowRatio) {
        this.source = source;
        this.sourceType = sourceType;
        this.sourcePortIndex = sourcePortIndex;
        this.dest = dest;
        this.destType = destType;
        this.destPortIndex = destPortIndex;
        this.ratio = flowRatio;
    }
    
    /**
     * Get the stream name
     * @return the stream name
     */
    public final String getName() {
        return this.name;
    }
    
    /**
     * Set the stream name
     * @param newName the new name
     */
    public final void setName(String newName) {
        this.name = newName;
    }
    
    /**
     * Get the destination process
     * @return the destination process
     */
    public final UnitProcess getDest() {
        return this.dest;
    }

    /**
     * Get the source process
     * @return the source process
     */
    public final UnitProcess getSource() {
        return this.source;
    }
    
    /**
     * Get the connector type of the destination's input
     * @return the destination connector type
     */
    public final int getDestType() {
        return this.destType;
    }

    /**
     * Get the connector type of the source's output
     * @return the source connector type
     */
    public final int getSourceType() {
        return this.sourceType;
    }

    /**
     * Get the connector index of the source's output
     * @return the source connector index
     */
    public final int getSourcePortIndex() {
        return this.sourcePortIndex;
    }

    /**
     * Get the connector index of the destination's input
     * @return the destination connector index
     */
    public final int getDestPortIndex() {
        return this.destPortIndex;
    }

    /**
     * Get the flow ratio
     * @return the flow ratio
     */
    public final double getRatio() {
        return this.ratio;
    }
    
    /**
     * Set the flow ratio
     * @param newRatio the new ratio
     * @return true if the ratio changed, false otherwise
     */
    public final boolean setRatio(double newRatio) {
        // Exact double comparison: setting the same value reports false and changes nothing. NaN
        // never equals itself, so setting NaN always reports a change.
        if (newRatio != this.ratio) {
            this.ratio = newRatio;
            return true;
        }
        return false;
    }
    
    /**
     * Get string representation
     * @return the stream name
     */
    @Override
    public String toString() {
        return this.name;
    }
    
    /**
     * Check equality with another connection
     * @param other the object to compare
     * @return true if equal, false otherwise
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ProcessConnection)) {
            return false;
        } else {
            ProcessConnection connection = (ProcessConnection)other;
            // Processes are compared by identity and the four ints by value. Ratio, name, slots
            // and route are ignored, so connections differing only in those compare equal.
            return this.source == connection.source && 
                   this.sourceType == connection.sourceType && 
                   this.sourcePortIndex == connection.sourcePortIndex && 
                   this.dest == connection.dest && 
                   this.destType == connection.destType && 
                   this.destPortIndex == connection.destPortIndex;
        }
    }
    
    /**
     * Initialize the StateVector slots array
     * @param slotCount number of slots to create
     */
    public final void initSlots(int slotCount) {
        // Replaces any earlier vectors. Every slot starts null and is filled later by getSlot or
        // setSlot.
        this.slots = new StateVector[slotCount];
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = null;
        }
    }
    
    /**
     * Get a StateVector from a slot, creating it if necessary
     * @param index the slot index
     * @return the StateVector at that slot
     */
    public final StateVector getSlot(int index) {
        // slots stays null until initSlots runs, so any access before that throws. The index must
        // lie below the count given there.
        if (this.slots[index] == null) {
            // The vector is created on first read, so callers always receive a non-null vector.
            this.slots[index] = new StateVector();
        }
        return this.slots[index];
    }
    
    /**
     * Set a StateVector in a slot
     * @param index the slot index
     * @param stateVector the StateVector to set
     * @return true if the slot changed significantly, false otherwise
     */
    public final boolean setSlot(int index, StateVector stateVector) {
        boolean hasChanged;
        // An empty slot always counts as a change, so the first value written reports true.
        if (this.slots[index] == null) {
            hasChanged = true;
        } else {
            // Compare with current value
            // The slot counts as changed only when the new vector lies farther than
            // Settings.accuracyFraction from the old one. With 1.0E-4, a distance of 5.0E-5
            // reports false.
            hasChanged = stateVector.distance(this.slots[index]) > Settings.accuracyFraction;
        }
        // The new vector is stored even below the threshold, so small drifts are kept while
        // reporting no change.
        this.slots[index] = stateVector;
        return hasChanged;
    }
    
    /**
     * Check if this connection has routing information
     * @return true if routing exists, false otherwise
     */
    final boolean hasDrawer() {
        return this.drawer != null;
    }
    
    /**
     * Get the pipe routing drawer
     * @return the drawer, or null if none
     */
    final PipeRoute getDrawer() {
        return this.drawer;
    }
    
    /**
     * Clear the routing drawer
     */
    public final void clearDrawer() {
        this.drawer = null;
    }
    
    /**
     * Fit the pipe routing between two points
     * @param size the dimension passed to the route
     * @param columns number of grid columns passed to the route
     * @param rows number of grid rows passed to the route
     * @param from source point
     * @param to destination point
     */
    public final void draw(Dimension size, int columns, int rows, Point from, Point to) {
        // Without a route, drawing does nothing; createDrawer has to run first.
        if (this.drawer != null) {
            this.drawer.fitBetween(size, columns, rows, from, to);
        }
    }
    
    /**
     * The pipe colour of a connection: the chosen wastewater colour for wastewater streams,
     * black for the others.
     */
    static Color getColor(ProcessConnection connection) {
        int type = connection.getSourceType();
        if (type == Connector.WASTEWATER || type == Connector.WASTEWATER2) {
            return Settings.wwColour;
        }
        return Color.black;
    }
    
    /**
     * Create a new PipeRoute for this connection
     * @param route the route as written by PipeRoute.toString
     */
    final void createDrawer(String route) {
        // Each call replaces any previous route for this connection.
        this.drawer = new PipeRoute(this, route);
    }
}
