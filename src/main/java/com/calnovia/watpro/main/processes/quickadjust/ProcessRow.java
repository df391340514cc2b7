/*
 * A selectable list row that shows one resolved process variable: a draggable name label on the
 * first grid row, a number field with a unit label beneath it, and a separator. Edits in the
 * number field reach the variable through a value listener chosen by the parameter's type.
 * refreshValue and applyValue push values the other way. Selecting the row highlights its process
 * on the current layout, and the name label gets an UnpinPopupListener bound to this row.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.UnitLabel;
import com.calnovia.watpro.utils.Units;
import com.calnovia.watpro.utils.ValueListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JSeparator;
import javax.swing.SwingConstants;

final class ProcessRow extends SelectablePanel {
    
    /**
     * Only the reference is kept; the variable is resolved again on every refresh or apply.
     */
    private ProcessReference binding;
    /**
     * Both editors stay null unless the variable is a QuantityParameter or
     * SelectableQuantityParameter; RowValueListener reads them directly.
     */
    protected NumericField numberField = null;
    protected UnitLabel unitEditor = null;
    
    ProcessRow (ProcessReference bind) throws ImportException {
        
        binding = bind;
        Object process = bind.getProcess();
        ProcessVariable v = bind.resolveVariable();
        
        // An unresolvable variable aborts construction; VariableListPanel catches this and leaves
        // the row out.
        if (v == null) throw new ImportException();
                
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints(0,
                0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 0, 2), 0, 0);
        setLayout(gb);
        
        DraggableLabel nameLabel = new DraggableLabel(v.displayName);        
        String name;
        // The tooltip prefixes the process name when there is one, e.g. a process printing as P1
        // with variable Flow gives "P1 / Flow".
        if (process == null)
            name = v.displayName;
        else name = process.toString() + " / " + v.displayName;
        nameLabel.setToolTipText(name);
        // The name spans five columns on grid row 0; gridwidth is reset to 1 so each editor takes
        // one cell.
        c.gridwidth = 5;
        gb.setConstraints(nameLabel, c);
        add(nameLabel);
        c.gridwidth = 1;
        
        // Both branches lay out the same editors, showing the value in the parameter's own unit;
        // they differ only in which listener writes edits back.
        if (v instanceof QuantityParameter) {
            QuantityParameter pvar = (QuantityParameter)v;
            Unit unit = pvar.unit;
            layoutEditors(gb, c, nameLabel, pvar.valueIn(unit), unit);
            ValueListener l = new RowValueListener(ProcessRow.this, pvar);
            numberField.addValueListener(l);            
 
        } else if (v instanceof SelectableQuantityParameter) {
            
            SelectableQuantityParameter selectable = (SelectableQuantityParameter)v;
            Unit unit = selectable.unit;
            layoutEditors(gb, c, nameLabel, selectable.valueIn(unit), unit);
            ValueListener l = new ProcessValueUpdater(ProcessRow.this, selectable);
            numberField.addValueListener(l);
        }
        
        JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
        // The separator goes one grid row below the editors, or directly below the name when
        // neither branch ran; gridx is reset because layoutEditors advanced it to 1.
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 5;
        c.insets = new Insets(3, 10, 3, 10);
        gb.setConstraints(sep, c);
        add(sep);
    }
    
    private void layoutEditors (GridBagLayout gb, GridBagConstraints c, DraggableLabel nameLabel, double value, Unit unit) {
        
        numberField = new NumericField(value);
        // Clears the text field's own drop target so the field does not take drops itself.
        numberField.setDropTarget(null);
        
        numberField.setDefaultTooltipEnabled(false);
        
        c.gridy++;
        gb.setConstraints(numberField, c);
        add(numberField);
        unitEditor = new UnitLabel(unit, numberField);
        c.gridx++;
        gb.setConstraints(unitEditor, c);
        add(unitEditor);
        
        numberField.addFocusListener(new FocusHandler(ProcessRow.this));
        nameLabel.addMouseListener(new UnpinPopupListener(ProcessRow.this));
    }
    
    protected final void unpin () {
        
        PlantPanel grid = App.frame.getCurrentLayout();
        grid.unpinVariable(binding.getProcess(), binding.getName());
    }
        
    @Override
    public final void requestFocus () {
        
        numberField.requestFocus();
    }
    
    final void refreshValue ()
    {
        // The value is read in the unit currently shown by unitEditor; NaN marks a variable of
        // neither parameter type, and then nothing is updated.
        ProcessVariable v = binding.resolveVariable();
        double value = Double.NaN;
        Unit unit = null;
        
        if (v instanceof QuantityParameter) {
            QuantityParameter pvar = (QuantityParameter)v;
            unit = pvar.unit;
            value = pvar.valueIn(unitEditor.getValue());
        } else if (v instanceof SelectableQuantityParameter) {
            SelectableQuantityParameter selectable = (SelectableQuantityParameter)v;
            unit = selectable.unit;
            value = selectable.valueIn(unitEditor.getValue());
        }
        if (!Double.isNaN(value)) {
            numberField.setValue(value);
            unitEditor.setValue(unit, false);
            // Listeners are notified only after both the field and the unit label are set, because
            // a listener such as RowValueListener reads both.
            numberField.notifyValueListeners();
        }
    }
    
    final ProcessReference getBinding () {
        
        return binding;
    }

    final boolean matches (String tag, String key) {
        return binding.matchesNames(tag, key);
    }
        
    final void applyValue (final double value, final String unitName) {
        ProcessVariable v;
        // A null unit name stores the number in the parameter's current unit. A named unit is
        // applied only when Units.sameType accepts it against the parameter's unit; otherwise the
        // value is dropped.
        if ((v = binding.resolveVariable()) instanceof QuantityParameter) {
            QuantityParameter qParam = (QuantityParameter)v;
            if (unitName == null) qParam.value = value;
            else if (Units.sameType(Units.unitNamed(unitName), qParam.unit))
                qParam.setValueAndUnit(value, Units.unitNamed(unitName));
        } else if (v instanceof SelectableQuantityParameter) {
            SelectableQuantityParameter qParam = (SelectableQuantityParameter)v;
            if (unitName == null) qParam.value = value;
            else if (Units.sameType(Units.unitNamed(unitName), qParam.unit))
                qParam.setValueAndUnit(value, Units.unitNamed(unitName));
        }
        // The editors are refreshed from the parameter even when nothing was applied.
        refreshValue();
    }
    
    @Override
    public final void setSelected (boolean sel) {
        // Highlights only on the change from unselected to selected, and before super records the
        // new state, since isSelected still returns the old value here; owners that are not a
        // UnitProcess are not highlighted.
        if (sel && !isSelected()) {
            Object w = binding.getProcess();
            if (w instanceof UnitProcess) {
                UnitProcess p = (UnitProcess)w;
                App.frame.getCurrentLayout().highlightProcess(p);
            }
        }
        super.setSelected(sel);
    }
}
