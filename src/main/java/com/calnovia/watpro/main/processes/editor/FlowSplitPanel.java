/*
 * Shows how each kind of outgoing stream of a process is divided among its connections, and writes
 * the edited fractions back to them. The constructor sorts output connections into five stream
 * groups. For every non-empty group it lays out a title row plus one fraction row per connection,
 * and links the fields through a FlowSplitListener so the last connection's field shows what
 * remains. refresh walks the groups in the same order to find each row by position, and
 * checkInputs rejects a negative remainder.
 */
package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.ProcessConnection;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.NoteButton;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.TabbedDialog;

import java.awt.GridBagConstraints;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Handles flow splits between ProcessConnections.
 */
public final class FlowSplitPanel
extends ParameterPanel {
    /**
     * One list of ProcessConnection per stream group, indexed as assigned in groupByType; empty
     * lists produce no rows.
     */
    private LinkedList[] splitGroups;
    /**
     * Remainder field per group, left null for groups without connections.
     */
    private NumericField[] remainderFields;

    public FlowSplitPanel(UnitProcess source, UnitProcess dest) {
        this(source, dest, true);
    }

    private FlowSplitPanel(UnitProcess source, UnitProcess dest, boolean func) {
        LinkedList links = source.getOutputLinks();
        if (source != dest) {
            throw new UnsupportedOperationException("Not yet implemented");
        }
        splitGroups = new LinkedList[5];
        groupByType(splitGroups, links);
        // Each non-empty group needs a title row plus one row per connection; for example, two
        // wastewater and three sludge outlets give 3 + 4 = 7 rows.
        int rowCount = 0;
        for (int i=0; i<splitGroups.length; i++) {
            if (splitGroups[i].size() > 0) {
                rowCount += splitGroups[i].size() + 1;
            }
        }
        initRows(rowCount);
        String[] title = new String[5];
        title[0] = Localization.translate("Wastewater Flow Split:");
        title[1] = Localization.translate("Wastewater(2) Flow Split:");
        title[2] = Localization.translate("Sludge Flow Split:");
        title[3] = Localization.translate("Air Flow Split:");
        title[4] = Localization.translate("Oil Flow Split:");
        remainderFields = new NumericField[5];
        remainderFields[0] = null;
        remainderFields[1] = null;
        remainderFields[2] = null;
        remainderFields[3] = null;
        remainderFields[4] = null;
        GridBagConstraints gbc = new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            TabbedDialog.smallInsets, 0, 0);
        // index is the next free row. The title label is placed directly through the layout rather
        // than through addParameterRow.
        int index = 0;
        for (int i=0; i<splitGroups.length; i++) {
            if (splitGroups[i].size() > 0) {
                JComponent[] jc = new JComponent[1];
                jc[0] = new JLabel(title[i]);
                gbc.gridy = index;
                layout.setConstraints(jc[0], gbc);
                add(jc[0]);
                index++;
                double ratioSum = 0.0;
                double[] split = new double[splitGroups[i].size()];
                for (int j=0; j<split.length; j++) {
                    ProcessConnection pc = (ProcessConnection) splitGroups[i].get(j);
                    split[j] = pc.getRatio();
                    ratioSum += split[j];
                }
                // Fall back to equal splits when the stored ratios
                // do not add up to 1 (beyond rounding).
                if (Math.abs(ratioSum - 1.0) > 1e-9) {
                    // For example, stored ratios 0.5 and 0.3 sum to 0.8, so both fields start at
                    // 0.5 instead.
                    for (int j=0; j<split.length; j++) {
                        split[j] = 1.0 / split.length;
                    }
                }
                FlowSplitListener splitter = new FlowSplitListener(this);
                // avg becomes the parameter's default value, while the stored or fallback split
                // becomes its current value.
                double avg = 1.0 / split.length;
                for (int j=0; j<split.length; j++) {
                    ProcessConnection pc = (ProcessConnection) splitGroups[i].get(j);
                    String desc = pc.getName() + "   ( " +
                        Localization.translate("to") + " " +
                        pc.getDest().getShortName() + " )";
                    QuantityParameter qp = new QuantityParameter(Integer.toString(j),
                        desc, avg, null);
                    qp.value = split[j];
                    qp.unit = qp.defaultUnit;
                    JComponent[] components = addParameterRow(index, qp);
                    NumericField nf = (NumericField) components[1];
                    // The last connection's field is disabled and computed as the remainder; every
                    // other field is bounded to 0..1 and notifies the listener when it changes.
                    if (j == split.length - 1) {
                        splitter.setRemainderField(nf);
                        nf.setEnabled(false);
                        remainderFields[i] = nf;
                    } else {
                        nf.setMaxValue(1.0);
                        nf.setMinValue(0.0);
                        splitter.addSplit(nf);
                        nf.addValueListener(splitter);
                    }
                    // Hide note buttons of the row.
                    for (int k=0; k<components.length; k++) {
                        if (components[k] instanceof NoteButton) {
                            components[k].setVisible(false);
                        }
                    }
                    index++;
                }
                // Runs once after the group is built so the remainder reflects the initial
                // fractions, including the equal-split fallback.
                splitter.recalculate();
            }
        }
    }

    /**
     * Separates connects by type of the source outlet.
     * @param splitGroups - array of output groups.
     * @param allOutputs  - LinkedList of outputs to be grouped.
     */
    private static void groupByType(LinkedList[] splitGroups, LinkedList allOutputs) {
        // Every group gets a list even when empty, so later size checks never meet null.
        for (int i=0; i<splitGroups.length; i++) {
            splitGroups[i] = new LinkedList();
        }
        // source outlet index: 1 wastewater, 6 wastewater(2), 2 sludge, 4 air, 5 oil
        for (int i=0; i<allOutputs.size(); i++) {
            ProcessConnection pc = (ProcessConnection) allOutputs.get(i);
            // Connections with any other source type are left out and get no row.
            if (pc.getSourceType() == 1) {
                splitGroups[0].add(pc);
            } else if (pc.getSourceType() == 6) {
                splitGroups[1].add(pc);
            } else if (pc.getSourceType() == 2) {
                splitGroups[2].add(pc);
            } else if (pc.getSourceType() == 4) {
                splitGroups[3].add(pc);
            } else if (pc.getSourceType() == 5) {
                splitGroups[4].add(pc);
            }
        }
    }

    /**
     * Refreshes panel upon updating.
     */
    @Override
    public final void refresh() {
        boolean dirty = false;

        // Rows are found by position, so groups must be walked in the same order as in the
        // constructor; the first increment steps over the group's title row.
        int index = 0;
        for (int i=0; i<splitGroups.length; i++) {
            if (splitGroups[i].size() > 0) {
                index++;
                for (int j=0; j<splitGroups[i].size(); j++) {
                    // Reads every row, including the computed remainder, so the last connection
                    // receives one minus the others; a true result from setRatio marks a change.
                    NumericField field = (NumericField)components[index][1];
                    double value = field.getValue();
                    if (((ProcessConnection)splitGroups[i].get(j)).setRatio(value)) {
                        dirty = true;
                    }
                    index++;
                }
            }
        }

        // A true result from readValues also counts as a change.
        if (readValues()) {
            dirty = true;
        }

        if (dirty) {
            App.setDirty(true);
        }
    }

    /**
     * Returns false and shows an error if a remainder split fraction
     * is negative, true otherwise.
     */
    @Override
    public final boolean checkInputs() {
        // Only remainders are checked here, since the other fields carry the 0..1 bounds set in
        // the constructor. The first negative remainder shows an error and ends the check.
        for (int i=0; i<remainderFields.length; i++) {
            if (remainderFields[i] != null && remainderFields[i].getValue() < 0) {
                JOptionPane.showMessageDialog(this,
                    Localization.translate("Flow split fractions cannot be negative."),
                    Localization.translate("Flow Split Error"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
}
