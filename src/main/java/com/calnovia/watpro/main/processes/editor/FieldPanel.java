/*
 * Edits a fixed number of rows, each showing one ProcessVariable or a separator, and copies the
 * edited values back into the variables. The constructor sizes the rows and setValues fills them.
 * Later, refresh reads each row's components by position and type. It marks the application dirty
 * once if any variable or the base panel's own values changed. findComponents lets other code
 * reach a row's controls to wire extra behavior, and attachMouseListener hooks the pin popup onto
 * label components.
 */
package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.processes.quickadjust.NamedLabel;
import com.calnovia.watpro.main.processes.quickadjust.PinMenuListener;
import com.calnovia.watpro.utils.IntegerTextField;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.UnitLabel;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 *  Panel with JComponents for editing ProcessVariables.
 */
public final class FieldPanel
extends ParameterPanel {

    /**
     * Constructor for FieldPanel.
     * @param rowCount - number of rows to be created.
     */
    public FieldPanel(int rowCount) {
        initRows(rowCount);
    }

    /**
     * Sets values of installed components.
     * @param list
     */
    public final void setValues(ProcessVariable[] list) {
        // Array positions become row indices, so a null entry still takes a row (filled by a
        // separator) and later variables stay at matching rows.
        for (int i=0; i<list.length; i++) {
            if (list[i] != null) {
                addParameterRow(i, list[i]);
            } else {
                addSeparator(i);
            }
        }
    }

    /**
     * Returns the components of the row that holds the given variable.
     * @param var
     * @return the row's components, or null if no row holds the variable.
     */
    public final JComponent[] findComponents(ProcessVariable var) {
        // Matches by identity, not equals, so the caller must pass the same variable instance that
        // was handed to setValues.
        for (int i=0; i<rows.length; i++) {
            if (rows[i] == var) {
                return components[i];
            }
        }
        return null;
    }

    /**
     * Adds PinMenuListener to components so that they display their
     * optional popup menu.
     * @param listener
     */
    public final void attachMouseListener(PinMenuListener listener) {
        // Rows whose component array is null are skipped, and only NamedLabel components get the
        // listener.
        for (int x=0; x<components.length; x++) {
            if (components[x] != null) {
                for (int y=0; y<components[x].length; y++) {
                    if (components[x][y] instanceof NamedLabel) {
                        components[x][y].addMouseListener(listener);
                    }
                }
            }
        }
    }

    /**
     * Writes the component values back into the variables and marks
     * the application dirty if anything changed.
     */
    @Override
    public final void refresh() {
        boolean dirty = false;
        // Each branch reads controls by fixed position in the row: the value control at index 1
        // for the plain types, and for a selectable quantity the toggle at 0, the value at 2 and
        // the unit at 3. Types are tested in this order, so a row matching an earlier type never
        // reaches a later branch.
        for (int i=0; i<rows.length; i++) {
            if (rows[i] != null) {
                if (rows[i] instanceof QuantityParameter) {
                    QuantityParameter qp = (QuantityParameter) rows[i];
                    double value = ((NumericField)components[i][1]).getValue();
                    if (value != qp.value) {
                        qp.value = value;
                        dirty = true;
                    }
                    // The unit slot may be null, and then the variable's unit is left as it is.
                    if (components[i][2] != null) {
                        Unit unit = ((UnitLabel)components[i][2]).getValue();
                        if (!unit.equals(qp.unit)) {
                            qp.unit = unit;
                            dirty = true;
                        }
                    }
                } else if (rows[i] instanceof IntVariable) {
                    IntVariable iv = (IntVariable) rows[i];
                    int value = ((IntegerTextField)components[i][1]).getValue();
                    if (value != iv.value) {
                        iv.value = value;
                        dirty = true;
                    }
                } else if (rows[i] instanceof ChoiceVariable) {
                    ChoiceVariable cv = (ChoiceVariable) rows[i];
                    // The combo box holds ChoiceOption items, so the option's id, not its list
                    // position, is what ends up in selectedIndex.
                    ChoiceOption co = (ChoiceOption)(((JComboBox)components[i][1]).getSelectedItem());
                    if (co.id != cv.selectedIndex) {
                        cv.selectedIndex = co.id;
                        dirty = true;
                    }
                } else if (rows[i] instanceof BooleanParameter) {
                    BooleanParameter bp = (BooleanParameter) rows[i];
                    boolean selected = ((JCheckBox)components[i][1]).isSelected();
                    if (selected != bp.selected) {
                        bp.selected = selected;
                        dirty = true;
                    }
                } else if (rows[i] instanceof SelectableQuantityParameter) {
                    SelectableQuantityParameter sqp = (SelectableQuantityParameter) rows[i];
                    boolean selected = ((JToggleButton)components[i][0]).isSelected();
                    if (selected != sqp.selected) {
                        sqp.selected = selected;
                        dirty = true;
                    }
                    double value = ((NumericField)components[i][2]).getValue();
                    if (value != sqp.value) {
                        sqp.value = value;
                        dirty = true;
                    }
                    if (components[i][3] != null) {
                        Unit unit = ((UnitLabel)components[i][3]).getValue();
                        if (!unit.equals(sqp.unit)) {
                            sqp.unit = unit;
                            dirty = true;
                        }
                    }
                }
            }
        }

        // readValues runs on every refresh, even when no variable changed, and a true result from
        // it also counts as a change.
        if (readValues()) {
            dirty = true;
        }

        // App.setDirty is only ever called with true here, so a refresh without changes leaves the
        // dirty flag as it was.
        if (dirty) {
            App.setDirty(true);
        }
    }

    @Override
    public final boolean checkInputs() {
        // No per-row validation is done, so this panel never blocks acceptance.
        return true;
    }
}
