/*
 * Implements the abstract base for unit processes on a plant diagram: a Swing component that is
 * built from a type name through a class loader, draws its symbol, owns its input and output
 * connections, and computes its streams. create() and load() go through instantiate(), which runs
 * the subclass's initialize() to install variables; initComponents() then reads the connector
 * layout from the symbol and starts empty link lists. Solving needs allocate() before solve(0):
 * solve merges incoming connection slots into three input streams, passes them to the subclass's
 * computeStreams(), checks the results and pushes scaled copies into outgoing connections.
 * Right-clicks build a context menu whose command strings return to actionPerformed(), and
 * linkedProcess lets a process use another process's variables.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.ProcessConnection;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.ProcessLink;
import com.calnovia.watpro.main.model.ProcessOutputDialog;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.processeditor.UnitSettingsDialog;
import com.calnovia.watpro.main.processes.editor.LocalPhVariable;
import com.calnovia.watpro.main.processes.editor.ProcessEditDialog;
import com.calnovia.watpro.main.processes.editor.ProcessSection;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;
import com.calnovia.watpro.main.solver.SolverException;
import com.calnovia.watpro.report.ReportGrid;
import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.shapes.ProcedureNotFoundException;
import com.calnovia.watpro.shapes.Symbol;
import com.calnovia.watpro.shapes.VectorReader;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.FileClassLoader;
import com.calnovia.watpro.utils.ImageRegistry;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.WatproException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base class for unit processes.  Concrete processes are loaded by name
 * through a class loader.  This class contains methods to integrate with the
 * application that can be called without concern for the individual
 * processes built on this framework.
 */
public abstract class UnitProcess extends JComponent implements
        ActionListener, MouseListener, MouseMotionListener, Cloneable {

    // Unit process instantiation
    public static UnitProcess create(PlantPanel grid, String processType) throws WatproException {
        // In demonstration mode the grid is scanned for a process of the same type name, and a
        // second one of that type is refused with a WatproException before any class is loaded.
        if (App.isLoading()) {
            LinkedList processList = grid.getProcesses();
            boolean processOfThisTypeExists = false;
            for (UnitProcess up : (LinkedList<UnitProcess>) processList) {
                if (up.typeName.equals(processType)) {
                    processOfThisTypeExists = true;
                    break;
                }
            }
            if (processOfThisTypeExists) {
                String message = Localization.translate("Only one process of each type is available in demonstration mode.");
                throw new WatproException(message);
            }
        }
        
        // instantiate() yields null when the class cannot be loaded or its initialize() fails, and
        // create() then returns that null instead of throwing, so callers must check the result.
        UnitProcess up = instantiate(processType);
        if (up != null) {
            up.diagram = grid;
            // Both display names come from Localization keys built from the type name; a missing
            // short-name translation comes back as the key itself, which is how the check below
            // detects it.
            up.fullName = Localization.translate("Fullname." + processType);
            String shortKey = "Shortname." + processType;
            String shortName = Localization.translate(shortKey);
            // no translation found, fall back to the full name
            if (shortKey.equals(shortName)) {
                shortName = up.fullName;
            }
            up.shortName = shortName;
            // The suffix counter starts at 2 and is always appended to the base name, so copies
            // become "Mixer(2)", "Mixer(3)" and so on, never a stacked "Mixer(2)(3)".
            int instanceCount = 2;
            // With a null grid no uniqueness check is made and the translated name is kept
            // unchanged.
            if (grid != null) {
                // see if this name is being used.  If so, add a number to make it unique
                while (grid.isNameUsed(up.shortName)) {
                    up.shortName = shortName + "(" + instanceCount + ")";
                    instanceCount++;
                }
            }
            // initComponents() must follow the name assignments because it builds the tooltip from
            // fullName and the symbol from typeName, which instantiate() has already set.
            up.initComponents();
        }
        return up;
    }

    public static UnitProcess load(PlantPanel grid, Element nodeElement, float version,
            LinkedList processList) throws WatproException {
        UnitProcess up;

        // The type name comes from the attribute that saveToXml() writes, so it must name an
        // existing class "Process" + type for instantiate() to succeed.
        String processType = nodeElement.getAttribute("cryptic");
        // In demonstration mode (App.isLoading() true), a node whose type the grid already holds
        // is refused with a WatproException, as create() does. Otherwise the processList argument
        // is used as passed in.
        if (App.isLoading()) {
            processList = grid.getProcesses();
            boolean processOfThisTypeExists = false;
            for (UnitProcess up2 : (LinkedList<UnitProcess>) processList) {
                if (up2.typeName.equals(processType)) {
                    processOfThisTypeExists = true;
                    break;
                }
            }
            if (processOfThisTypeExists) {
                String message = Localization.translate("Only one process of each type is available in demonstration mode.");
                throw new WatproException(message);
            }
        }

        // Unlike create(), a loaded process takes its label from the file; loadFromXml() reads it
        // without the uniqueness check and then calls initComponents() itself.
        up = instantiate(processType);
        if (up != null) {
            up.diagram = grid;
            up.fullName = Localization.translate("Fullname." + processType);
            up.loadFromXml(nodeElement);
        }
        return up;
    }

    /**
     * The class name is "com.calnovia.watpro.main.processes.Process" followed by the type name.
     * Any failure, including one thrown from the subclass's initialize(), is printed and turned
     * into a null result.
     */
    private static UnitProcess instantiate(String processType) {
        // Example: type "Filter" gives the class name
        // com.calnovia.watpro.main.processes.ProcessFilter.
        String className = "com.calnovia.watpro.main.processes.Process" + processType;

        UnitProcess up = null;
        try {
            FileClassLoader fcl = new FileClassLoader();
            Class<?> c;
            c = fcl.loadClass(className, true);
            // Class.newInstance needs an accessible no-argument constructor; a class that does not
            // extend UnitProcess fails the cast with a ClassCastException, which lands in the
            // generic catch below.
            up = (UnitProcess) c.newInstance();
            // run the pseudo constructor
            up.typeName = processType;
            up.initialize();
        } catch (InstantiationException e) {
            System.err.println("Class Load Failed - Could not create an instance of " + className);
            up = null;
        } catch (IllegalAccessException ie) {
            System.err.println("Class Load Failed - Illegal Access in " + className);
            up = null;
        } catch (ClassNotFoundException cnfe) {
            System.err.println("Class Load Failed - Couldn't find class " + className);
            up = null;
        } catch (Exception ex) {
            // This branch also covers runtime exceptions thrown from the subclass's initialize(),
            // so a faulty process yields null instead of an exception.
            ex.printStackTrace();
            up = null;
        }
        return up;
    }
    /**
     * Mirror flag flipped by toggleReflected(); it is passed to every symbol, connector and image
     * drawing call and saved as the "reflected" attribute.
     */
    private boolean reflected = false;
    /**
     * Number of quarter turns, kept in 0..3 by rotate(); getRotatedBounds() and paintSymbol() turn
     * it into a transform.
     */
    private int rotation = 0;
    /**
     * Label shown to the user, unique within the grid when made by create(); it is saved as the
     * ProcessLabel element and used in every validation and solver message.
     */
    private String shortName;
    private String fullName;
    /**
     * Suffix of the process class name; it also keys the VectorReader symbol and is written as the
     * "cryptic" attribute.
     */
    private String typeName;
    // <editor-fold defaultstate="collapsed" desc=" Process API ">
    /**
     * The variables of the process, installed by the subclass during the
     * initialize() call
     */
    protected ProcessVariable[] variables = null;
    /**
     * An array of ProcessSection objects which represent the logical
     * grouping of variables for this process.
     */
    protected ProcessSection[] variableGroups = null;
    /**
     * The process this one is linked to.
     */
    private UnitProcess linkedProcess;
    /**
     * Source of the connector arrays and the vector drawing; set to null when VectorReader cannot
     * find a procedure for the type.
     */
    private VectorReader symbol;
    /**
     * Optional backdrop image drawn in place of the vector symbol; copyFrom() shares a sibling's
     * image by reference.
     */
    private ImageRegistry image = null;
    /**
     * Connector arrays read from the symbol; their getIndex() values are compared with the port
     * indices stored in connections.
     */
    private Connector[] inputs;
    private Connector[] outputs;
    protected PlantPanel diagram;
    /**
     * Raw lists of ProcessConnection: inputLinks holds connections ending here, outputLinks those
     * starting here; each connection sits in its source's outputLinks and its destination's
     * inputLinks, and deleteConnection() and dispose() remove it from both sides.
     */
    private LinkedList inputLinks;
    private LinkedList outputLinks;

    public final PlantPanel getDiagram() {
        return diagram;
    }

    protected abstract void initialize();

    public final ProcessVariable[] getVariables() {
        return variables;
    }

    /**
     * Returns the variable matching the specified key.
     * @param key
     * @return the matching variable, or null if there is none
     */
    public final ProcessVariable getVariable(String key) {
        // Linear scan returning the first variable whose key is equal; the array is not
        // null-checked, so it expects initialize() to have installed variables.
        for (int i = 0; i < variables.length; i++) {
            if (variables[i].key.equals(key)) {
                return variables[i];
            }
        }
        return null;
    }

    /**
     * @return Returns true if the unit process requires variables to be set
     */
    public abstract boolean hasData();

    /**
     * Normalizes the units of the quantity variables.
     */
    public final void updateVariables() {
        // Processes that installed no variables are skipped entirely.
        if (variables != null) {
            for (int i = 0; i < variables.length; i++) {
                // QuantityParameter is tested before SelectableQuantityParameter; other variable
                // kinds are left unchanged.
                if (variables[i] instanceof QuantityParameter) {
                    ((QuantityParameter) variables[i]).normalizeUnit();
                } else if (variables[i] instanceof SelectableQuantityParameter) {
                    ((SelectableQuantityParameter) variables[i]).normalizeUnit();
                }
            }
        }
    }
    /**
     * This method is to be called each time the process is to be solved
     * @return a state vector for each output stream of the process
     * @throws SolverException
     */
    public abstract StateVector[] computeStreams(StateVector[] inputs,
            LinkedList notes,
            ProcessValues processValues) throws SolverException;

    /**
     * Tests whether a state vector has the value 1 at entry 1058 and equal
     * values at entries 1061 and 1059.
     * @param sv
     * @return
     */
    protected static boolean hasFreshChlorineDose(StateVector sv) {
        // The tests use exact double equality, so the first entry must be exactly 1.0 and the
        // other two must compare equal with ==.
        if (sv.getRaw(1058) == 1.0) {
            if (sv.getRaw(1061) == sv.getRaw(1059)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests whether a state vector has the value 1 at entry 1064 and equal
     * values at entries 1067 and 1065.
     * @param sv
     * @return
     */
    protected static boolean hasFreshChlorineDioxideDose(StateVector sv) {
        // Same exact-equality rule as hasFreshChlorineDose(), applied to the other three entries.
        if (sv.getRaw(1064) == 1.0) {
            if (sv.getRaw(1067) == sv.getRaw(1065)) {
                return true;
            }
        }
        return false;
    }// </editor-fold>
    /**
     * flowResults[slot] holds the three merged input streams built in solve(); outputFlows[slot]
     * holds the array computeStreams() returned for that slot.
     */
    private StateVector[][] flowResults = null;
    private StateVector[][] outputFlows = null;

    /**
     * The preferred method to obtain flow results from the process.
     * @return
     */
    public final StateVector[] getStreams() {
        // Returns, for each slot, the merged bucket-0 input (WASTEWATER, WASTEWATER2 and SLUDGE
        // connections combined), not an output; solve() must have filled flowResults first.
        StateVector[] converted = new StateVector[flowResults.length];
        for (int i = 0; i < converted.length; i++) {
            converted[i] = flowResults[i][0];
        }
        return converted;
    }

    /**
     * Returns, for each solver slot, the output StateVector with the
     * specified stream code.
     * @param type
     * @return
     */
    public final StateVector[] getStreamsByType(int type) {
        // Position j of each output array is matched against Connector.streamCodes[j], so
        // computeStreams() must order its outputs like streamCodes; with no match the slot's entry
        // stays null, and with several the last match wins.
        StateVector[] conversion = new StateVector[outputFlows.length];
        for (int i = 0; i < outputFlows.length; i++) {
            for (int j = 0; j < outputFlows[i].length; j++) {
                if (Connector.streamCodes[j] == type) {
                    conversion[i] = outputFlows[i][j];
                }
            }
        }
        return conversion;
    }

    /**
     * Returns the first output stream of the first solver slot whose stream
     * code is 1.
     * @param type
     * @param index
     * @return
     */
    public final StateVector getProductStream(int type, int index) {
        // Only slot 0 is searched, and the first output position whose stream code is
        // Connector.WASTEWATER is returned; null when no position has that code.
        for (int i = 0; i < outputFlows[0].length; i++) {
            if (Connector.streamCodes[i] == Connector.WASTEWATER) {
                return outputFlows[0][i];
            }
        }
        return null;
    }
    /**
     * Per-slot notes list and ProcessValues passed into computeStreams(); solve() clears and
     * resets both before each run.
     */
    private LinkedList[] streamLists = null;
    private ProcessValues[] balanceSets;

    public final LinkedList[] getStreamLists() {
        return streamLists;
    }

    public final ProcessValues[] getBalanceSets() {
        return balanceSets;
    }

    /**
     * Sets up a single solver slot, index 0, for the stream lists, balance sets, flow arrays and
     * every outgoing connection. solve(slot) must therefore be called with slot 0.
     */
    public final void allocate(int count) {
        // Every array gets exactly one entry, so 0 is the only valid slot for solve() and the
        // getters.
        streamLists = new LinkedList[1];
        balanceSets = new ProcessValues[1];
        for (int i = 0; i <= 0; i++) {
            streamLists[0] = new LinkedList();
            balanceSets[0] = new ProcessValues();
        }
        flowResults = new StateVector[1][];
        // Both flow rows stay null until solve() fills slot 0, so getStreams(), getStreamsByType()
        // and getProductStream() fail before the first solve; each outgoing connection is then
        // asked to prepare one slot to match.
        outputFlows = new StateVector[1][];
        // allocate space for each ProcessConnections flow vectors
        for (int i = 0; i < outputLinks.size(); i++) {
            ((ProcessConnection) outputLinks.get(i)).initSlots(1);
        }
    }

    /**
     * 
     * @param slot
     * @return Returns true if any outgoing connection was updated 
     */
    public final boolean solve(int slot) throws SolverException {
        // Notes and balance values from an earlier solve are discarded first so repeated solves do
        // not accumulate them.
        streamLists[slot].clear();
        balanceSets[slot].reset();

        // Three input positions: 0 for WASTEWATER, WASTEWATER2 and SLUDGE sources, 1 for AIR, 2
        // for OIL; a position with no connection stays null and reaches computeStreams() as null.
        flowResults[slot] = new StateVector[3];
        for (int i = 0; i < flowResults[slot].length; i++) {
            flowResults[slot][i] = null;
        }

        // bucket the input slots into the stream categories
        LinkedList[] buckets = new LinkedList[3];
        for (int i = 0; i < 3; i++) {
            buckets[i] = new LinkedList();
        }

        ProcessConnection connection;
        // Each incoming connection contributes its stored StateVector for the same slot; sources
        // of any other type are dropped here.
        for (int i = 0; i < inputLinks.size(); i++) {
            connection = (ProcessConnection) inputLinks.get(i);
            int sourceType = connection.getSourceType();
            if (sourceType == Connector.AIR) {
                buckets[1].add(connection.getSlot(slot));
            } else if (sourceType == Connector.WASTEWATER
                    || sourceType == Connector.WASTEWATER2
                    || sourceType == Connector.SLUDGE) {
                buckets[0].add(connection.getSlot(slot));
            } else if (sourceType == Connector.OIL) {
                buckets[2].add(connection.getSlot(slot));
            }
        }

        // combine the input streams in each bucket
        for (int i = 0; i < 3; i++) {
            // Empty buckets are skipped; a combine failure is rethrown as a new SolverException
            // whose message names this process before the original message.
            if (buckets[i].size() > 0) {
                try {
                    flowResults[slot][i] = StateVector.combine((StateVector[]) buckets[i].toArray(new StateVector[0]));
                } catch (SolverException e) {
                    String message = Localization.translate("The following error occurred while combining the streams in") +
                            " " + shortName + ":";
                    message += "\n" + e.getMessage();
                    throw new SolverException(message);
                }
                if (i == 1) {
                    Double.isInfinite(flowResults[slot][i].getRaw(1001));
                }
            }
        }
        // calculate output streams (GENERIC)
        outputFlows[slot] = computeStreams(flowResults[slot], streamLists[slot], balanceSets[slot]);

        // validate output flows first
        for (int i = 0; i < outputFlows[slot].length; i++) {
            // Null outputs are skipped; a negative finite value at entry 1001 or any NaN in a
            // vector aborts with a SolverException naming the process, while infinite values pass,
            // and these checks run before propagation so no connection receives a rejected vector.
            if (outputFlows[slot][i] != null) {
                double rawFlow = outputFlows[slot][i].getRaw(1001);
                if (!Double.isInfinite(rawFlow) && rawFlow < 0.0) {
                    String message = Localization.translate("Negative flow calculated.  Check inputs for :");
                    message += shortName;
                    throw new SolverException(message);
                }
                if (outputFlows[slot][i].hasNaN()) {
                    String message = Localization.translate("Unexpected calculation error while solving process :");
                    message += "\n   " + shortName;
                    throw new SolverException(message);
                }
            }
        }

        // propagate flows to downstream processes
        boolean propagationOccured = false;
        // With no outgoing connections nothing is propagated and solve() returns false even though
        // outputs were computed.
        if (outputLinks.size() > 0) {
            int[] streamCodes = Connector.streamCodes;
            // Five buckets indexed like Connector.streamCodes, which is the same order propagate()
            // uses for the computed outputs.
            LinkedList[] outputs = new LinkedList[5];
            for (int i = 0; i < 5; i++) {
                outputs[i] = new LinkedList();
            }

            // cycle over flows in this process
            for (int i = 0; i < outputLinks.size(); i++) {
                // A connection whose source type matches no stream code joins no bucket and
                // receives nothing.
                connection = (ProcessConnection) outputLinks.get(i);
                int sourceType = connection.getSourceType();
                // find this streams bucket
                for (int j = 0; j < 5; j++) {
                    if (sourceType == Connector.streamCodes[j]) {
                        outputs[j].add(connection);
                        break;
                    }
                }
            }
            // The return value is true when at least one outgoing connection reported a changed
            // slot.
            propagationOccured = propagate(slot, outputFlows, outputs);
        }
        return propagationOccured;
    }

    /**
     * Passes each output stream, scaled by the connection ratio, to the
     * connections in the matching bucket.
     * @param slot which solver slot to process
     * @param flows StateVector[x][] as returned by the calculation call for the process, where
     * x is the solver index
     * @return Returns true if propagation actually occurred
     */
    private static boolean propagate(int slot, StateVector[][] flows, LinkedList[] outputs) {
        boolean propagationOccured = false;

        // The same index selects the computed output and its bucket of connections; a null output
        // leaves its connections' slots untouched.
        for (int stream = 0; stream < flows[slot].length; stream++) {
            if (flows[slot][stream] != null) {
                for (int j = 0; j < outputs[stream].size(); j++) {
                    ProcessConnection connection = (ProcessConnection) outputs[stream].get(j);
                    double ratio = connection.getRatio();
                    // Each connection receives the output scaled by its own ratio, the ratios that
                    // normalizeFractions() keeps summing to 1; every connection is visited even
                    // after one reports a change.
                    if (connection.setSlot(slot, flows[slot][stream].scaled(ratio))) {
                        propagationOccured = true;
                    }
                }
            }
        }
        return propagationOccured;
    }

    /**
     * Adds a message to errorList for each missing input or output
     * connection.
     */
    public final void validate(ArrayList errorList) {
        // allFourLabel ends true only when every input is AIR, which includes a process with no
        // inputs at all; in1 and in2 record whether WASTEWATER and SLUDGE inputs exist.
        boolean allFourLabel = true;
        boolean in1 = false;
        boolean in2 = false;
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i].getType() != Connector.AIR) {
                allFourLabel = false;
            }
            if (inputs[i].getType() == Connector.WASTEWATER) {
                in1 = true;
            } else if (inputs[i].getType() == Connector.SLUDGE) {
                in2 = true;
            }
        }
        // When both kinds exist, a connection on any one WASTEWATER or SLUDGE port is enough:
        // other unconnected ports of those kinds and all AIR inputs go unreported.
        if (in1 && in2) {
            // one connection to either a type 1 or a type 2 input is enough
            boolean inlet1 = false;
            boolean inlet2 = false;
            for (int i = 0; i < inputs.length; i++) {
                if (inputs[i].getType() == Connector.WASTEWATER) {
                    // A connection belongs to a port when its destination port index equals the
                    // connector index; the type is not compared.
                    int index = inputs[i].getIndex();
                    // find connection using this index
                    for (int j = 0; j < inputLinks.size(); j++) {
                        ProcessConnection pc = (ProcessConnection) inputLinks.get(j);
                        if (pc.getDestPortIndex() == index) {
                            inlet1 = true;
                            break;
                        }
                    }
                } else if (inputs[i].getType() == Connector.SLUDGE) {
                    int index = inputs[i].getIndex();
                    // find connection using this index
                    for (int j = 0; j < inputLinks.size(); j++) {
                        ProcessConnection pc = (ProcessConnection) inputLinks.get(j);
                        if (pc.getDestPortIndex() == index) {
                            inlet2 = true;
                            break;
                        }
                    }
                }
            }
            if (!inlet1 && !inlet2) {
                String message = "\"" + shortName + "\" " + Localization.translate("is missing an input") +
                        " " + Connector.typeName(Connector.WASTEWATER) + "/" +
                        Connector.typeName(Connector.SLUDGE) + " " +
                        Localization.translate("connection");
                errorList.add(message);
            }
        } else {
            // make sure all inputs have connections; type 4 inputs are only
            // checked when all inputs are type 4
            for (int i = 0; i < inputs.length; i++) {
                // AIR inputs are skipped unless all inputs are AIR: a process with a WASTEWATER
                // and an AIR input reports only the WASTEWATER port, while one whose only input is
                // AIR reports that port when unconnected.
                if (allFourLabel == false) {
                    if (inputs[i].getType() == Connector.AIR) {
                        continue;
                    }
                }
                // find this index in inputLinks
                int index = inputs[i].getIndex();
                boolean found = false;
                for (int j = 0; j < inputLinks.size(); j++) {
                    ProcessConnection pc = (ProcessConnection) inputLinks.get(j);
                    if (pc.getDestPortIndex() == index) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    String message = "\"" + shortName + "\" " + Localization.translate("is missing an input") +
                            " " + Connector.typeName(inputs[i].getType()) + " " +
                            Localization.translate("connection");
                    errorList.add(message);
                }
            }
        }

        // make sure every output has a connection
        int missingOutputs = 0;
        // Outputs are matched by source port index and the unmatched ones counted; example: three
        // outputs with one connected give "is missing 2 output connections."
        for (int i = 0; i < outputs.length; i++) {
            int index = outputs[i].getIndex();
            boolean found = false;
            for (int j = 0; j < outputLinks.size(); j++) {
                ProcessConnection current = (ProcessConnection) outputLinks.get(j);
                if (current.getSourcePortIndex() == index) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                missingOutputs++;
            }
        }
        // Exactly one missing output gets the singular message; zero adds nothing.
        if (missingOutputs == 1) {
            String message = "\"" + shortName + "\" " +
                    Localization.translate("is missing an output connection.");
            errorList.add(message);
        } else if (missingOutputs > 1) {
            String message = "\"" + shortName + "\" " +
                    Localization.translate("is missing") + " " +
                    +missingOutputs + " " +
                    Localization.translate("output connections.");
            errorList.add(message);
        }
    }

    /**
     * Normalizes all the outgoing connection fractions to sum to 1.
     */
    public final void normalizeFractions() {
        // Each source index (1, 6, 2, 4, 5) forms its own group; connections with other indices
        // are left alone. A group whose ratios do not sum to 1.0 (beyond rounding) is reset to
        // equal shares rather than rescaled. Example: ratios 0.5 and 0.6 both become 0.5, and three
        // ratios of 0.2 each become 1/3.
        LinkedList[] lists = new LinkedList[5];
        // One list per source type; connections of any other type stay out and keep their ratio.
        for (int i = 0; i < 5; i++) {
            lists[i] = new LinkedList();
        }

        // A connection is placed by the first matching type in this chain, so it lands in at most
        // one group.
        for (int i = 0; i < outputLinks.size(); i++) {
            ProcessConnection connection = (ProcessConnection) outputLinks.get(i);
            if (connection.getSourceType() == Connector.WASTEWATER) {
                lists[0].add(connection);
            } else if (connection.getSourceType() == Connector.WASTEWATER2) {
                lists[1].add(connection);
            } else if (connection.getSourceType() == Connector.SLUDGE) {
                lists[2].add(connection);
            } else if (connection.getSourceType() == Connector.AIR) {
                lists[3].add(connection);
            } else if (connection.getSourceType() == Connector.OIL) {
                lists[4].add(connection);
            }
        }
        for (int i = 0; i < 5; i++) {
            if (lists[i].size() > 0) {
                double totalFraction = 0.0;
                int items = lists[i].size();
                for (int j = 0; j < items; j++) {
                    totalFraction += ((ProcessConnection) lists[i].get(j)).getRatio();
                }
                // The tolerance lets rounded sums such as 0.1 + 0.2 + 0.7 pass unchanged, while
                // any real mismatch resets the whole group to equal shares.
                if (Math.abs(totalFraction - 1.0) > 1e-9) {
                    for (int j = 0; j < items; j++) {
                        ((ProcessConnection) lists[i].get(j)).setRatio(1.0 / items);
                    }
                }
            }
        }
    }

    public final void syncLinked() {
        // Pulls the master's current values into this process; an unlinked process is left
        // unchanged.
        if (linkedProcess != null) {
            copyFrom(linkedProcess);
        }
    }

    public final void copyFrom(UnitProcess sibling) {
        // Variables are paired by array position, so the sibling needs at least as many variables
        // in the same order, as a process of the same type has; the image is replaced only when
        // the sibling has one.
        if (this.variables != null) {
            for (int i = 0; i < this.variables.length; i++) {
                this.variables[i].copyFrom(sibling.variables[i]);
            }
        }
        if (sibling.image != null) {
            this.image = sibling.image;
        }
    }

    /*
     * XML serialization method
     */
    private void loadFromXml(Element nodeElement) {
        // The label is read first, then initComponents() builds connectors and empty link lists
        // before orientation and variables are applied.
        shortName = nodeElement.getElementsByTagName("ProcessLabel").item(0).getTextContent();
        initComponents();

        // A missing "reflected" attribute parses as false; a missing or non-numeric rotation makes
        // parseInt throw, and that exception is not caught here and leaves load(); the rotation is
        // not range-checked.
        reflected = Boolean.parseBoolean(nodeElement.getAttribute("reflected"));
        rotation = Integer.parseInt(nodeElement.getAttribute("rotation"));
        String imageName = nodeElement.getAttribute("image");
        // Element.getAttribute returns an empty string for an absent attribute, so processes saved
        // without an image keep a null image.
        if (!imageName.equals("")) {
            image = ImageRegistry.findByName(imageName);
        }        
        try {
            // Without a ProcessData element every variable keeps the value initialize() gave it.
            Element elementProcess = (Element) nodeElement.getElementsByTagName("ProcessData").item(0);
            if (elementProcess != null) {
                NodeList nodes = elementProcess.getElementsByTagName("Variable");
                // read each of the variables
                for (int i = 0; i < nodes.getLength(); i++) {
                    // Each Variable element has its own try, so a malformed one is printed and
                    // skipped while the rest load; keys matching no variable are ignored.
                    try {
                        Element n = (Element) nodes.item(i);
                        String key = n.getAttribute("cryptic");
                        for (int a = 0; a < variables.length; a++) {
                            if (key.equals(variables[a].key)) {
                                variables[a].readXml(n);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }               
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveToXml(Document doc, Element xmlRoot) {
        // Attribute names mirror what loadFromXml() and load() read back; the image attribute is
        // written only when an image is set.
        xmlRoot.setAttribute("cryptic", typeName);
        xmlRoot.setAttribute("reflected", Boolean.toString(reflected));
        xmlRoot.setAttribute("rotation", Integer.toString(rotation));
        if(image != null){
            xmlRoot.setAttribute("image", image.getName());
        }
        Element labelElement = doc.createElement("ProcessLabel");
        labelElement.setTextContent(shortName);
        xmlRoot.appendChild(labelElement);
        
        // Processes without variables get no ProcessData element.
        if (variables != null) {
            Element elementProcess = doc.createElement("ProcessData");        
            // write out each of the variables
            for (int i = 0; i < variables.length; i++) {
                Element n = doc.createElement("Variable");
                n.setAttribute("cryptic", variables[i].key);
                variables[i].writeXml(n);
                elementProcess.appendChild(n);
            }    
            xmlRoot.appendChild(elementProcess);
        }
        if(linkedProcess != null){
            // For a linked process, a Link element is written for each unconnected match whose
            // process is the master, recording its grid index and link coordinates.
            LinkedList available = App.frame.findUnconnectedMatches(this);
            for(int i=0; i< available.size(); i++){
                ProcessLink link = (ProcessLink) available.get(i);
                if(link.getProcess() == linkedProcess ){
                    // create the link data 
                    Element linkElement = doc.createElement("Link");
                    linkElement.setAttribute("gridIndex", Integer.toString(link.getGridIndex()));
                    linkElement.setAttribute("linkX", Integer.toString(link.getLinkX()));
                    linkElement.setAttribute("linkY", Integer.toString(link.getLinkY()));
                    xmlRoot.appendChild(linkElement);
                }
            }
        }
    }

    private void initComponents() {
        // Clears hatching and sets the tooltip to the full name before the symbol is read.
        this.hatched = false;

        setToolTipText(fullName);

        try {
            // Both connector arrays come from the VectorReader built from the type name; when it
            // throws, symbol becomes null and the arrays are not assigned.
            symbol = new VectorReader(typeName);
            inputs = symbol.getInfluents();
            outputs = symbol.getEffluents();
        } catch (ProcedureNotFoundException pnfe) {
            System.err.println(pnfe.getMessage());
            symbol = null;
        }
        
        // Register listeners
        addMouseListener(this);
        addMouseMotionListener(this);

        // DRAG SUPPORT
        // Enable the Drag source and Drop target code
        this.dragSource = DragSource.getDefaultDragSource();
        // DragGestureListener
        this.dragGestureListener = new ProcessDragGestureListener(this);

        this.dragSourceListener = new ProcessDragSourceListener(this);

        // Setup the Drag Gesture Recognizer to notify this process
        // when its time to initiate a DnD operation
        this.dragAction = DnDConstants.ACTION_COPY_OR_MOVE;
        // The recognizer on this component calls ProcessDragGestureListener when the user starts a
        // copy or move drag.
        dragSource.createDefaultDragGestureRecognizer(
                this, this.dragAction, dragGestureListener);

        // Fresh empty link lists replace any earlier ones, so this must run before connections are
        // added to the process.
        inputLinks = new LinkedList();
        outputLinks = new LinkedList();
        linkedProcess = null;
    }
    // <editor-fold defaultstate="collapsed" desc=" Property Accessors ">

    public final boolean isReflected() {
        return reflected;
    }

    public final int getRotation() {
        return rotation;
    }

    // user actions
    public final void toggleReflected() {
        // updateLinks() makes connections redraw at the connector positions of the new
        // orientation.
        this.reflected = !reflected;
        updateLinks();
    }

    public final void rotate() {
        // Wraps after the fourth turn: rotation 3 becomes 0.
        this.rotation = (rotation + 1) % 4;
        updateLinks();
    }

    @Override
    public String getName() {
        // The component name is the type name, whereas toString() below returns the user label.
        return typeName;
    }

    public final String getTypeName() {
        return typeName;
    }

    public final String getFullName() {
        return fullName;
    }

    public final String getShortName() {
        return shortName;
    }

    public String toString() {
        return shortName;
    }

    public final void setShortName(String s) {
        shortName = s;
    }

    public final void setHatched(boolean value) {
        // Read by paintSymbol(), which draws a grid of background-coloured lines over the symbol
        // when set.
        hatched = value;
    }

    public final UnitProcess getLinkedProcess() {
        return linkedProcess;
    }

    public Dimension getMinimumSize() {
        return new Dimension(10, 10);
    }

    public final LinkedList getOutputLinks() {
        return outputLinks;
    }

    public final LinkedList getInputLinks() {
        return inputLinks;
    }

    public final Connector[] getOutputs() {
        return outputs;
    }

    public final Connector[] getInputs() {
        return inputs;
    } // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" Connection Management ">

    public final boolean hasLinkNamed(LinkedList excluded, String linkName) {
        // Only outgoing connections are checked; connections listed in excluded are ignored, and a
        // null list excludes none.
        for (int i = 0; i < outputLinks.size(); i++) {
            ProcessConnection pc = (ProcessConnection) outputLinks.get(i);
            if (pc.getName().equals(linkName)) {
                if (excluded == null || !excluded.contains(pc)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns true if the link was added.  Returns false if it already existed,
     * and does nothing.
     * @param pc
     * @return
     */
    public final boolean addOutputLink(ProcessConnection pc) {
        // Duplicates are detected with ProcessConnection.equals and leave the list unchanged;
        // addInputLink() below has no such check.
        ListIterator iterator = outputLinks.listIterator();
        while (iterator.hasNext()) {
            if (((ProcessConnection) iterator.next()).equals(pc)) {
                return false;
            }
        }
        outputLinks.add(pc);
        return true;
    }

    public final void addInputLink(ProcessConnection pc) {
        inputLinks.add(pc);
    }

    public final void deleteConnection(ProcessConnection pc) {
        // The destination drops the connection from its lists, then this process does; for a
        // connection from a process to itself both removals hit the same lists.
        UnitProcess target = pc.getDest();
        target.removeLink(pc);
        removeLink(pc);
        diagram.repaint();
        App.setDirty(true);
    }

    private void removeLink(ProcessConnection pc) {
        // Both lists are searched because the process may be the source or the destination of pc.
        inputLinks.remove(pc);
        outputLinks.remove(pc);
    }
    // </editor-fold>

    /**
     * Void the reference to the parent frame and mouse listeners to remove
     * references and allow garbage collection to happen
     */
    public final void dispose() {
        // Each connection is removed on the other side first: from the source for inputs, from the
        // destination for outputs; after the lists are nulled below, link-based methods such as
        // solve() and validate() cannot run on this instance.
        diagram = null;

        // remove all input links
        for (int i = 0; i < inputLinks.size(); i++) {
            ProcessConnection pc = (ProcessConnection) inputLinks.get(i);
            UnitProcess source = pc.getSource();
            source.removeLink(pc);
        }
        inputLinks.clear();

        // remove all output links
        for (int i = 0; i < outputLinks.size(); i++) {
            ProcessConnection pc = (ProcessConnection) outputLinks.get(i);
            UnitProcess dest = pc.getDest();
            dest.removeLink(pc);
        }
        outputLinks.clear();

        inputLinks = null;
        outputLinks = null;

        removeMouseListener(this);
        removeMouseMotionListener(this);
        symbol = null;
        linkedProcess = null;
        dragSource = null;
        dragGestureListener = null;
        dragSourceListener = null;
    }

    public Point getToolTipLocation(MouseEvent me) {
        // Places the tooltip at the component's bottom-left corner, just below the symbol.
        Dimension size = getSize();
        return new Point(0, size.height);
    }

    private void setLinkedProcess(UnitProcess up) {
        // Recurses into each connected match so processes that follow this one are pointed at the
        // same master.
        LinkedList links = App.frame.findConnectedMatches(this);
        for (int i = 0; i < links.size(); i++) {
            ProcessLink link = (ProcessLink) links.get(i);
            UnitProcess connectedProcess = link.getProcess();
            connectedProcess.setLinkedProcess(up);
        }
        // If the chosen process is itself linked, its master is used, so chains collapse to one
        // level: with B linked to A, linking C to B makes C use A.
        if (up.linkedProcess != null) {
            linkedProcess = up.linkedProcess;
        } else {
            linkedProcess = up;
        }
    }

    private void unlink() {
        // Copies the master's data before dropping the link, so the process keeps the values it
        // showed while linked.
        if (linkedProcess != null) {
            copyFrom(linkedProcess);
            linkedProcess = null;
        }
    }

    /**
     * If this unit process represents the primary dataset for a linked set,
     * this call will unlink all the secondaries.  Executing this while the
     * process is linked will have no effect.
     */
    public final void unlinkAll() {
        if (linkedProcess == null) {
            // Runs only on a master: each connected match whose home is this process copies the
            // current data and drops its link.
            LinkedList links = App.frame.findConnectedMatches(this);
            ListIterator lit = links.listIterator();
            while (links.size() > 0 && lit.hasNext()) {
                ProcessLink link = (ProcessLink) lit.next();
                UnitProcess home = link.getHomeProcess();
                if (home == this) {
                    UnitProcess linkedUp = link.getProcess();
                    linkedUp.unlink();
                }
            }
        }
    }

    public void paint(Graphics g) {
        Dimension size = getSize();
        // Paints the symbol at the full component size.
        paintSymbol(g, size.width, size.height);
    }

    public final void paintSymbol(Graphics g, int width, int height) {
        Dimension currentSize = new Dimension(width, height);

        // Requires a parent component, whose background colour is handed to Symbol on every paint.
        Symbol.setBackgroundColor(getParent().getBackground());

        // A width or height of 10 px or less draws the simple placeholder box instead; example: 10
        // by 50 is drawn as a placeholder.
        boolean highResolution = true;
        if (width <= 10 || height <= 10) {
            highResolution = false;
        }

        if (highResolution) {
            if (image != null) {
                // The image is drawn in rotated coordinates: translate to the corner from
                // getRotatedBounds(), then turn by -rotation quarter turns; example: 80 by 40 at
                // rotation 1 translates to (0, 40) and draws the image 40 wide and 80 tall, which
                // after the turn fills the 80 by 40 component.
                Graphics2D g2Image = (Graphics2D) g;
                g2Image.translate(getRotatedBounds(currentSize, rotation).x,
                        getRotatedBounds(currentSize, rotation).y);
                g2Image.rotate(-rotation * Math.PI / 2.0);
                // Rotations 0 and 2 flip the image's x axis and rotations 1 and 3 its y axis;
                // after the turn both give a left-right mirror on screen.
                if (reflected) {
                    if (rotation == 0 || rotation == 2) {
                        g2Image.scale(-1.0, 1.0);
                        g2Image.translate(-getRotatedBounds(currentSize, rotation).width, 0);
                    } else {
                        g2Image.scale(1.0, -1.0);
                        g2Image.translate(0, -getRotatedBounds(currentSize, rotation).height);
                    }
                }
                // The image is stretched to the rotated width and height, so its own aspect ratio
                // is not kept.
                g.drawImage(image.getImage(),
                        0,
                        0,
                        getRotatedBounds(currentSize, rotation).width,
                        getRotatedBounds(currentSize, rotation).height,
                        null);

                // undo the reflection, rotation and translation
                if (reflected) {
                    // The reflection, rotation and translation are undone in reverse order so the
                    // connectors and overlays below draw in plain component coordinates.
                    if (rotation == 0 || rotation == 2) {
                        g2Image.translate(getRotatedBounds(currentSize, rotation).width, 0);
                        g2Image.scale(-1.0, 1.0);
                    } else {
                        g2Image.translate(0, getRotatedBounds(currentSize, rotation).height);
                        g2Image.scale(1.0, -1.0);
                    }
                }
                g2Image.rotate(rotation * Math.PI / 2.0);
                g2Image.translate(-getRotatedBounds(currentSize, rotation).x,
                        -getRotatedBounds(currentSize, rotation).y);

                // With an image the connectors are drawn separately on top, and only when the
                // panel shows connections.
                if (symbol != null && PlantPanel.getShowConnections()) {
                    symbol.drawConnectors(g, new Point(0, 0), currentSize, true, reflected, rotation);
                }

            } else if (symbol != null) {
                // Without an image the vector symbol draws its primitives and, when enabled, its
                // connectors in one call.
                symbol.drawPrimitives(g, new Point(0, 0), currentSize, true, PlantPanel.getShowConnections(), reflected, rotation);
            }

        } else {
            // Placeholder box covering 80% of the width and height from the top-left corner.
            g.setColor(Color.lightGray);
            g.fillRect(0, 0, (int) (width * 0.8), (int) (height * 0.8));
            g.setColor(Color.black);
            g.drawRect(0, 0, (int) (width * 0.8), (int) (height * 0.8));
            if (symbol != null && PlantPanel.getShowConnections()) {
                // draw connectors
                symbol.drawConnectors(g, new Point(0, 0), currentSize, true, reflected, rotation);
            }
            if (symbol != null && PlantPanel.getShowConnections()) {
                // draw connectors
                symbol.drawConnectors(g, new Point(0, 0), currentSize, true, reflected, rotation);
            }

        }

        // Draw a little symbol in the top center of the unit process if it
        // is dependent on a master process
        if (linkedProcess != null) {
            // Dependent-process badge: a quarter-size copy of the symbol centred at the top with a
            // 2 px white frame; example: 80 by 40 draws it at (30, 2) sized 20 by 10.
            Point drawPt = new Point((width * 3) / 8, 2);
            Dimension drawSize = new Dimension(width / 4, height / 4);
            g.setColor(Color.white);
            g.fillRect(drawPt.x - 2, drawPt.y - 2, drawSize.width + 4, drawSize.height + 4);
            g.setColor(Color.black);
            g.drawRect(drawPt.x - 2, drawPt.y - 2, drawSize.width + 4, drawSize.height + 4);
            symbol.drawPrimitives(g, drawPt, drawSize, true, false, reflected, rotation);
        }

        // Lines at every even x and y in the background colour leave only pixels with odd x and
        // odd y visible, one in four, greying out the symbol.
        if (hatched) {
            g.setColor(getParent().getBackground());
            for (int i = 0; i < currentSize.width; i += 2) {
                g.drawLine(i, 0, i, currentSize.height);
            }
            for (int i = 0; i < currentSize.height; i += 2) {
                g.drawLine(0, i, currentSize.width, i);
            }
        }
    }

    /**
     * Calculates the outline of a rotated shape
     * @param size
     * @param rotation
     * @return
     */
    private static Rectangle getRotatedBounds(Dimension size, int rotation) {
        // Rotations 1 and 3 swap width and height, and rotations 1, 2 and 3 move the origin to the
        // corner the turn brings to the top-left; example: 80 by 40 at rotation 1 gives (0, 40,
        // 40, 80); 0 and any other value leave the rectangle as it is.
        Rectangle r = new Rectangle(0, 0, size.width, size.height);
        switch (rotation) {
            case 3:
                r.x = size.width;
                r.width = size.height;
                r.height = size.width;
                break;
            case 1:
                r.y = size.height;
                r.width = size.height;
                r.height = size.width;
                break;
            case 2:
                r.x = size.width;
                r.y = size.height;
                break;
            default:
                break;
        }
        return r;
    }

    public final void paintConnections(Graphics2D g, int width, int height) {
        // For each output port the names of connections leaving it are collected by source port
        // index.
        for (int i = 0; i < outputs.length; i++) {
            int port = outputs[i].getIndex();
            boolean findAllIds = true;
            LinkedList linksOnId = new LinkedList();
            for (int j = 0; j < outputLinks.size(); j++) {
                ProcessConnection pc = (ProcessConnection) outputLinks.get(j);
                // Outgoing connections are grouped by getSourcePortIndex against the port index, the
                // same match that validate() uses.
                if (pc.getSourcePortIndex() == port) {
                    linksOnId.add(pc);
                }
            }
            // Ports with no connections draw no label box.
            ProcessConnection[] links = (ProcessConnection[]) linksOnId.toArray(new ProcessConnection[0]);
            if (links != null && links.length > 0) {
                String[] tags = new String[links.length];
                for (int k = 0; k < links.length; k++) {
                    tags[k] = links[k].getName();
                }

                outputs[i].drawLabelBox(g, tags, new Dimension(width, height),
                        reflected, rotation);
            }
        }
    }

    public final Point findConnectionPoint(boolean out,
            int type, int index,
            int width,
            int height) {
        // Returns the first connector matching direction, type and index, positioned for the given
        // size and the current orientation; null when none matches.
        if (out) {
            for (int i = 0; i < outputs.length; i++) {
                if (outputs[i].matches(out, type, index)) {
                    return outputs[i].scaledPosition(new Dimension(width, height), reflected, rotation);
                }
            }
        } else {
            for (int i = 0; i < inputs.length; i++) {
                if (inputs[i].matches(out, type, index)) {
                    return inputs[i].scaledPosition(new Dimension(width, height), reflected, rotation);
                }
            }
        }
        return null;
    }

    public final Connector findPort(boolean isOut, int index) {
        // Delegates to the symbol, so this needs a symbol that VectorReader loaded.
        return symbol.findConnector(isOut, index);
    }

    public final Connector findOutputAt(Point pt) {
        // Hit box of 20 by 12 px around each connector with strict bounds: for a connector at (50,
        // 20), (59, 25) hits but (60, 20) misses; the first connector in array order wins.
        int halfWidth = 10;     // horizontal hit tolerance
        int halfHeight = 6;     // vertical hit tolerance
        for (int i = 0; i < outputs.length; i++) {
            Point outputPosition = outputs[i].scaledPosition(getSize(), reflected, rotation);
            if (Math.abs(pt.x - outputPosition.x) < halfWidth
                    && Math.abs(pt.y - outputPosition.y) < halfHeight) {
                return outputs[i];
            }
        }
        return null;
    }

    public final Connector findInputAt(Point pt) {
        int halfWidth = 10;     // horizontal hit tolerance
        int halfHeight = 6;     // vertical hit tolerance
        for (int i = 0; i < inputs.length; i++) {
            Point inputPosition = inputs[i].scaledPosition(getSize(), reflected, rotation);
            if (Math.abs(pt.x - inputPosition.x) < halfWidth
                    && Math.abs(pt.y - inputPosition.y) < halfHeight) {
                return inputs[i];
            }
        }
        return null;
    }

    /**
     * Square size large enough for the type name plus padding.
     * @return
     */
    public Dimension getPreferredSize() {
        Font font = getFont();
        if (font != null) {
            FontMetrics fm = getFontMetrics(getFont());
            int paddingW1 = 20;
            int paddingW2 = 20;
            int paddingH = 40;
            // Example: a type name 60 px wide with a 15 px font height gives width 100 and height
            // 55, so the square is 100 by 100.
            int width = fm.stringWidth(typeName) + paddingW1 + paddingW2;
            int height = fm.getHeight() + paddingH;
            int size = Math.max(width, height);
            return new Dimension(size, size);
        }
        return new Dimension(100, 100);
    }

    public final void applyDefaults() {
        if (variables != null) {
            // Requires diagram to be set whenever the process has variables.
            diagram.getEffluentStandards();
            // local pH variables default to 7
            for (int i = 0; i < variables.length; i++) {
                if (variables[i] instanceof LocalPhVariable) {
                    ((LocalPhVariable) variables[i]).defaultValue = 7.0;
                }
            }
        }
    }

    /**
     * Custom handler for menu item selections from the context menu for
     * the process object.
     */
    public void actionPerformed(ActionEvent e) {
        // Commands are upper-cased, so comparisons ignore case; the exact "DELETE" test runs
        // before the "DELETE_" prefix test.
        String command = e.getActionCommand().toUpperCase();
        if (command.equals("EDIT_PARAMETERS")) {
            if (hasData()) {
                applyDefaults();

                // A linked process opens the editor on its master's variables, titled with the
                // master's layout name, so edits land in the master.
                if (linkedProcess == null) {
                    showEditor(this, this.shortName);
                } else {
                    PlantPanel grid = linkedProcess.getDiagram();
                    String sourceLayout = grid.getLayoutName();
                    String title = shortName + " [" +
                            Localization.translate("Data linked to:") +
                            " " + sourceLayout + "]";
                    showEditor(linkedProcess, title);
                }
            } else {
                JOptionPane.showMessageDialog(App.frame,
                        Localization.translate("Unit process does not require any data"),
                        Localization.translate("No Data Required"),
                        JOptionPane.WARNING_MESSAGE);
            }
        } else if (command.equals("EDIT_LABELS")) {
            UnitSettingsDialog unitDialog = new UnitSettingsDialog(diagram, this);
            unitDialog.pack();
            unitDialog.setLocationRelativeTo(App.frame);
            unitDialog.setVisible(true);
        } else if (command.equals("DELETE")) {
            int response = JOptionPane.showConfirmDialog(App.frame, Localization.translate("Delete") + " " + shortName + "?",
                    Localization.translate("Delete"), JOptionPane.YES_NO_OPTION);
            if (response == JOptionPane.YES_OPTION) {
                // Removal goes through the parent grid, which must be a PlantPanel.
                PlantPanel grid = (PlantPanel) getParent();
                grid.removeProcess(this);
            }
        } else if (command.startsWith("DELETE_")) {
            try {
                // handle the post processing deletion of a connection
                int selectedIndex = Integer.parseInt(command.substring(7));
                deleteConnection((ProcessConnection) outputLinks.get(selectedIndex));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        } else if (command.equals("REMOVELINK")) {
            // Unlinking copies the master's data first, then the diagram repaints and the document
            // is marked changed.
            getParent();
            unlink();
            diagram.repaint();
            App.setDirty(true);
        } else if (command.regionMatches(true, 0, "ADDLINK;", 0, 8)) {
            // The second token is a position in the list from findUnconnectedMatches; example:
            // "ADDLINK;2" links to the third entry, a position beyond the list does nothing, and a
            // non-numeric token throws from Integer.valueOf.
            StringTokenizer tokenizer = new StringTokenizer(command, ";");
            String cmd = tokenizer.nextToken();
            String index = tokenizer.nextToken();
            int order = Integer.valueOf(index).intValue();

            // get the referenced process at the given position
            LinkedList objects = App.frame.findUnconnectedMatches(this);
            // Walks the list, counting entries until the requested position is reached.
            ListIterator lit = objects.listIterator();
            int skipCount = 0;
            while (lit.hasNext()) {
                ProcessLink link = (ProcessLink) lit.next();
                if (skipCount == order) {
                    UnitProcess up = link.getProcess();
                    setLinkedProcess(up);
                    diagram.repaint();
                    App.setDirty(true);
                    return;
                }
                skipCount++;
            }
        } else if (command.equals("VIEW_RESULTS")) {
            showResults();
        }
    }

    public final void showResults() {
        ProcessOutputDialog pod = new ProcessOutputDialog(this);
        pod.pack();
        pod.setLocationRelativeTo(App.frame);
        pod.setVisible(true);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // Initialize the current selection
        App.frame.showProcessTable(this);
        // A press shows this process's table and, unless it is already in the selection, selects
        // it with both selection corners at the process location.
        if(!diagram.isInSelection(this)){
            Point location = diagram.findProcessPoint(this);
            Point anchor = new Point(location);
            diagram.setSelection(anchor, new Point(anchor));
        }

        // Only the right (third) button builds the context menu; other presses stop after
        // selection.
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            JPopupMenu menu = new JPopupMenu();

            // Edit Parameters
            String url = "Resources/edit.gif";
            String command = "EDIT_PARAMETERS";
            boolean enabled = true;
            String description;
            // The label shows whether edits go to a master; the command stays the same.
            if (linkedProcess != null) {
                description = Localization.translate("Edit Linked Parameters");
            } else {
                description = Localization.translate("Edit Parameters");
            }
            JMenuItem item = ComponentUtils.createMenuItem(description, url, command, enabled, this);
            menu.add(item);

            // Edit Labels
            url = "Resources/label.gif";
            command = "EDIT_LABELS";
            enabled = true;
            description = Localization.translate("Edit Labels");
            item = ComponentUtils.createMenuItem(description, url, command, enabled, this);
            menu.add(item);
            menu.addSeparator();

            // Delete
            url = "Resources/delete.gif";
            command = "DELETE";
            enabled = true;
            description = Localization.translate("Delete");
            item = ComponentUtils.createMenuItem(description, url, command, enabled, this);
            menu.add(item);

            // Delete connection
            if (outputs.length > 0) {
                // The Delete Connection submenu appears only for processes with output ports and
                // is disabled when none is connected.
                menu.addSeparator();
                JMenu submenu = ComponentUtils.createMenu(Localization.translate("Delete Connection"),
                        "Resources/deletecon.gif",
                        true);
                menu.add(submenu);
                if (outputLinks.size() == 0) {
                    submenu.setEnabled(false);
                } else {
                    // Item i carries the command "DELETE_" + i, which actionPerformed() reads back
                    // as an outputLinks index.
                    for (int i = 0; i < outputLinks.size(); i++) {
                        ProcessConnection pc = (ProcessConnection) outputLinks.get(i);
                        UnitProcess target = pc.getDest();
                        String text = "to: " + target.shortName;
                        text = Localization.translate(text);
                        item = ComponentUtils.createMenuItem(text, null, "DELETE_" + i, true, this);
                        submenu.add(item);
                    }
                }
            }
            menu.addSeparator();
            item = ComponentUtils.createMenuItem("View Results", "Resources/Table-Small.png", "VIEW_RESULTS", true, this);
            // View Results stays disabled until the diagram reports itself solved.
            if (!diagram.isSolved()) {
                item.setEnabled(false);
            }
            menu.add(item);
            menu.setCursor(Cursor.getDefaultCursor());
            // Requests a heavyweight popup window rather than a lightweight one.
            menu.setLightWeightPopupEnabled(false);
            menu.show(this, e.getX(), e.getY());
        }
    }

    public void mouseReleased(MouseEvent me) {
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mouseDragged(MouseEvent e) {
    // default action is to do nothing
    }

    /**
     * Reset the cursor to default icon
     */
    public void mouseMoved(MouseEvent e) {
        // diagram is null after dispose(), hence the guard.
        if (diagram != null) {
            diagram.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Returns the logical groups into which the variables of the process
     * are broken.
     *
     * @return An array of ProcessSection objects.
     */
    public final ProcessSection[] getVariableGroups() {
        return variableGroups;
    }

    /**
     * A convenience method to tell the connections attached to this process
     * to update to reflect any change in shape or placement of the process
     */
    public final void updateLinks() {
        int i;
        // Every connection at either end drops its drawing so it is redrawn for the new shape or
        // position.
        for (i = 0; i < inputLinks.size(); i++) {
            ProcessConnection pc = (ProcessConnection) inputLinks.get(i);
            pc.clearDrawer();
        }
        for (i = 0; i < outputLinks.size(); i++) {
            ProcessConnection pc = (ProcessConnection) outputLinks.get(i);
            pc.clearDrawer();
        }
    }

    /**
     * Lays out the incoming connections of this process between their
     * source and destination points, in diagram coordinates.
     * @param proposedDims
     * @param columnOffset
     * @param rowOffset
     */
    public final void layoutLinks(Dimension proposedDims, int columnOffset,
            int rowOffset) {
        // Only incoming connections are laid out, so each connection is handled once, by its
        // destination.
        int width = this.getWidth();
        int height = this.getHeight();

        // Both end points are converted from process coordinates to diagram coordinates before the
        // connection is drawn.
        for (int i = 0; i < inputLinks.size(); i++) {
            ProcessConnection pc = (ProcessConnection) inputLinks.get(i);
            UnitProcess source = pc.getSource();
            Point startPt;
            startPt = source.findConnectionPoint(true, pc.getSourceType(), pc.getSourcePortIndex(), width, height);
            startPt = SwingUtilities.convertPoint(source, startPt, diagram);
            Point endPt = findConnectionPoint(false, pc.getDestType(), pc.getDestPortIndex(), width, height);
            endPt = SwingUtilities.convertPoint(this, endPt, diagram);
            pc.draw(proposedDims, columnOffset, rowOffset, startPt, endPt);
        }
    }
    /**
     * Set through setHatched() and reset by initComponents().
     */
    private boolean hatched = false;
    private boolean locked = false;

    private DragSource dragSource;
    private DragGestureListener dragGestureListener;
    /**
     * Package-private drag fields created in initComponents() and cleared by dispose().
     */
    DragSourceListener dragSourceListener;
    int dragAction = DnDConstants.ACTION_COPY_OR_MOVE;

    /**
     * Sets a new image for the rendering of the symbol (typically a backdrop
     * image).  This can be set to null if so desired.
     * @param newImage
     * @return true if the image changed
     */
    public final boolean setImage(ImageRegistry newImage) {
        // Compares references, returning true only when a different image (or null) is installed.
        if(image != newImage){
            image = newImage;
            return true;
        }else{
            return false;
        }
    }

    public final ImageRegistry getImage() {
        return image;
    }

    public void showEditor(UnitProcess up, String title) {
        try {
            // The editor is owned by this process but edits up's variables; any failure is printed
            // and no editor appears.
            ProcessEditDialog sd = new ProcessEditDialog(this, up);
            sd.setTitle(title);
            sd.open();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ReportGrid buildTable() {
        if (variableGroups == null) {
            return null;
        }

        // Three columns: variable name, value text and unit label.
        ReportGrid table = new ReportGrid(3);

        int row = 0;
        for (int i = 0; i < variableGroups.length; i++) {
            // Each group adds a header row, then one row per variable; example: a group with two
            // variables fills three rows.
            table.setHeaderCell(0, row, variableGroups[i].getName(), true);
            row++;
            // cycle vias in this section
            ProcessVariable[] vias = variableGroups[i].getVariables();
            for (int j = 0; j < vias.length; j++) {
                // Null entries are skipped without using a row.
                if (vias[j] != null) {
                    ProcessVariable via = vias[j];
                    table.setCell(0, row, via.toString());
                    if (variableGroups[i].isVisible(vias[j])) {
                        table.setCell(1, row, vias[j].valueText());
                        // figures out units
                        if (vias[j] instanceof QuantityParameter) {
                            table.setCell(2, row, ((QuantityParameter) vias[j]).getLabel());
                        } else if(vias[j] instanceof SelectableQuantityParameter){
                            table.setCell(2, row, 
                                    ((SelectableQuantityParameter) vias[j]).getLabel());
                        }
                    } else {
                        // Variables the section hides show "-" and no unit.
                        table.setCell(1, row, "-");
                    }
                    row++;
                }
            }
        }
        return table;
    }
}
