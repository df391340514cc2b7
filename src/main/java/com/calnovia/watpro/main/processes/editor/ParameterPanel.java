/*
 * Lays out one grid row per process variable: an optional checkbox or radio selector in column 0,
 * then the label, input, unit and note button. Subclasses call initRows first, to size the
 * parallel rows and components arrays and to add a stretching filler below the last row. They then
 * call addParameterRow for each row index, which builds the widgets, fills them from the variable
 * and records both in those arrays. A single GridBagConstraints carries its settings from one call
 * to the next, so each branch sets gridx and gridy itself and restores weightx and insets after
 * changing them. readValues later walks the arrays to copy note text back into the variables.
 */
package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.main.processes.quickadjust.NamedLabel;
import com.calnovia.watpro.utils.HighlightComboBox;
import com.calnovia.watpro.utils.IntegerTextField;
import com.calnovia.watpro.utils.NoteButton;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.TabbedDialog;
import com.calnovia.watpro.utils.UnitLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * implements the panel portion of a process parameter tab, and builds the contents of the panel
 */
public abstract class ParameterPanel extends JPanel {
    /**
     * Every component is registered with this layout through setConstraints before it is added.
     */
    protected GridBagLayout layout;
    /**
     * Shared template reused for every row; fill starts as HORIZONTAL here, but initRows leaves it
     * at NONE, and later rows inherit that.
     */
    private GridBagConstraints constraints;

    /**
     * Parallel to components by row index; both stay null until initRows, so adding a row before
     * initRows throws a NullPointerException.
     */
    protected ProcessVariable[] rows = null;
    /**
     * components[row] holds the widgets built for rows[row], or null when no widgets were built
     * for that row.
     */
    protected JComponent[][] components = null;

    /**
     * Sets the template defaults: single-cell, west-anchored, small insets, no extra weight.
     */
    public ParameterPanel() {
        super();
        setBorder(TabbedDialog.tabBorder);
        layout = new GridBagLayout();
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = TabbedDialog.smallInsets;
        setLayout(layout);
    }

    /**
     * The filler goes at gridy rowCount, one below the last parameter row, so rowCount 5 puts it
     * at gridy 5. Its weighty of 1 and fill BOTH take up spare height and keep the rows packed at
     * the top. The template is then reset to weighty 0 and fill NONE for the rows that follow.
     */
    protected final void initRows(int rowCount) {
        components = new JComponent[rowCount][];
        rows = new ProcessVariable[rowCount];
        constraints.gridx = 0;
        constraints.gridy = rowCount;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        JPanel padding = new JPanel();
        layout.setConstraints(padding, constraints);
        add(padding);
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
    }

    /**
     * Returns true when at least one row's note differs from the text now in its NoteButton,
     * updating the stored note as it goes.
     */
    protected final boolean readValues() {
        //grab all the associated notes from component rows
        boolean modified = false;  // if there is any change in the notes
        for (int x=0;x<rows.length;x++) {
            String value;
            // Skips rows that never got widgets, either because no row was added at that index or
            // because the variable matched no branch.
            if (components[x]!=null){
                for (int i = 0; i < components[x].length; i++) {
                    if (components[x][i] instanceof NoteButton) {
                        value=((NoteButton)components[x][i]).getNote();
                        // Non-null text is compared with equals, so identical text does not count
                        // as a change; null text clears a stored note.
                        if (value!=null){
                            if(!value.equals(rows[x].note)) {
                                rows[x].note=value;
                                modified=true;
                            }
                        }else{
                            if(rows[x].note!=null){
                                rows[x].note=null;
                                modified=true;
                            }
                        }
                    }
                }
            }
        }
        return modified;
    }

    /**
     * FlowSplitProcess.canAccept calls refresh only after checkInputs and buildLayout have both
     * returned true.
     */
    public abstract void refresh();

    /**
     * A false result makes FlowSplitProcess.canAccept refuse to close the dialog.
     */
    public abstract boolean checkInputs();

    /** builds USER INTERFACE components for the individual variable.
     * values are assigned to the ui fields and components are added to an array for later reference.
     *
     * @param row row number
     * @param parameter Process variable
     * @return the new user interface components
     */
    public final JComponent[] addParameterRow(int row, ProcessVariable parameter) {
        // Stays null if the variable matches none of the branches below; the variable is still
        // recorded for the row.
        JComponent[] comps = null;
        // The order of the type checks matters. RadioQuantityParameter extends
        // SelectableQuantityParameter, so the radio branch must be tested before the selectable
        // branch, or radio rows would get a checkbox.
        if (parameter instanceof QuantityParameter) {
            QuantityParameter parameterQP = (QuantityParameter) parameter;
            comps = new JComponent[4];
            // Column 0 is left free for a selector; weightx 1 lets the label column take any extra
            // width.
            constraints.gridx = 1;
            constraints.gridy = row;
            constraints.weightx = 1.0;
            comps[0] = new NamedLabel(parameter.displayName, parameter.key);
            layout.setConstraints(comps[0], constraints);
            add(comps[0]);
            constraints.weightx = 0.0;
            constraints.gridx++;
            // The field is built around the default value and receives the current value only
            // after every widget of the row has been added.
            comps[1] = new NumericField(parameterQP.defaultValue);
            ((NumericField) comps[1]).setHighlightChanged(true);
            // NaN means no limit, so a bound is applied only when the variable defines one.
            if (!Double.isNaN(parameterQP.maxValue)) {
                ((NumericField) comps[1]).setMaxValue(parameterQP.maxValue);
            }
            if (!Double.isNaN(parameterQP.minValue)) {
                ((NumericField) comps[1]).setMinValue(parameterQP.minValue);
            }
            layout.setConstraints(comps[1], constraints);
            add(comps[1]);
            constraints.gridx++;
            // With no unit, an empty 80 by 10 panel keeps the unit column's width so the note
            // buttons still line up, and comps[2] stays null.
            if (parameterQP.defaultUnit==null){
                comps[2]=null;
                JPanel nounit=new JPanel();
                nounit.setPreferredSize(new Dimension(80,10));
                layout.setConstraints(nounit, constraints);
                add(nounit);
            }else{
                // The unit label is linked to the numeric field it describes.
                comps[2] = new UnitLabel(parameterQP.defaultUnit, (NumericField) comps[1]);
                layout.setConstraints(comps[2], constraints);
                add(comps[2]);
            }
            constraints.gridx++;
            // Tight insets apply to the note button only and are restored right after it is added.
            constraints.insets = TabbedDialog.tightInsets;
            comps[3] = new NoteButton();
            layout.setConstraints(comps[3], constraints);
            add(comps[3]);
            constraints.insets = TabbedDialog.smallInsets;
            // finish populating the created widgets
            if (comps[2]!=null) {
                ((UnitLabel) comps[2]).setValue(parameterQP.unit, true);
            }
            ((NumericField) comps[1]).setValue(parameterQP.value);
            ((NoteButton) comps[3]).setNote(parameter.note);
        } else if (parameter instanceof IntVariable) {  //int variable
            // Integer rows leave comps[2] null, because the unit column is skipped.
            IntVariable parameterIV = (IntVariable) parameter;
            comps = new JComponent[4];
            constraints.gridx = 1;
            constraints.gridy = row;
            constraints.weightx = 1.0;
            comps[0] = new JLabel(parameter.displayName);
            layout.setConstraints(comps[0], constraints);
            add(comps[0]);
            constraints.weightx = 0.0;
            constraints.gridx++;
            comps[1] = new IntegerTextField(0);
            ((IntegerTextField) comps[1]).markModified(true);
            ((IntegerTextField) comps[1]).setMinValue(0);
            ((IntegerTextField) comps[1]).setMaxValue(0);
            layout.setConstraints(comps[1], constraints);
            add(comps[1]);
            // The two increments skip the unit column, putting the note button in column 4 as in
            // quantity rows.
            constraints.gridx++;
            constraints.gridx++;
            constraints.insets = TabbedDialog.tightInsets;
            comps[3] = new NoteButton();
            layout.setConstraints(comps[3], constraints);
            add(comps[3]);
            constraints.insets = TabbedDialog.smallInsets;
            // finish populating the created widgets
            ((IntegerTextField) comps[1]).setValue(parameterIV.value);
            ((NoteButton) comps[3]).setNote(parameter.note);
        } else if (parameter instanceof ChoiceVariable) {  //choice of strings
            // Choice rows also leave comps[2] null, because the combo takes that column too.
            ChoiceVariable parameterCV = (ChoiceVariable) parameter;
            comps = new JComponent[4];
            constraints.gridx = 1;
            constraints.gridy = row;
            constraints.weightx = 1.0;
            comps[0] = new JLabel(parameter.displayName);
            layout.setConstraints(comps[0], constraints);
            add(comps[0]);
            constraints.weightx = 0.0;
            constraints.gridx++;
            // The combo spans the input and unit columns. fill is saved in savedFill because its current
            // value depends on earlier steps; both fill and gridwidth are restored after the add.
            constraints.gridwidth = 2;
            int savedFill = constraints.fill;
            constraints.fill = GridBagConstraints.HORIZONTAL;

            // The combo is built with the option list and the default choice; the current choice
            // is selected after the row is laid out.
            HighlightComboBox combo = new HighlightComboBox(parameterCV.getOptions(), parameterCV.getDefaultOption());
            comps[1] = combo;
            layout.setConstraints(comps[1], constraints);
            add(comps[1]);
            constraints.gridwidth = 1;
            constraints.fill = savedFill;
            constraints.gridx++;
            constraints.gridx++;
            constraints.insets = TabbedDialog.tightInsets;
            comps[3] = new NoteButton();
            layout.setConstraints(comps[3], constraints);
            add(comps[3]);
            constraints.insets = TabbedDialog.smallInsets;
            // finish populating the created widgets
            combo.setSelectedItem(parameterCV.getSelectedOption());
            ((NoteButton) comps[3]).setNote(parameter.note);
        } else if (parameter instanceof BooleanParameter) {  //boolean parameter
            // The checkbox starts from the default state and is then set to the current state. No
            // enabler is attached, so this checkbox does not enable or disable anything.
            BooleanParameter parameterBP = (BooleanParameter) parameter;
            comps = new JComponent[4];
            constraints.gridx = 1;
            constraints.gridy = row;
            constraints.weightx = 1.0;
            comps[0] = new JLabel(parameter.displayName);
            layout.setConstraints(comps[0], constraints);
            add(comps[0]);
            constraints.weightx = 0.0;
            constraints.gridx++;
            comps[1] = new JCheckBox("", parameterBP.defaultSelected);
            layout.setConstraints(comps[1], constraints);
            add(comps[1]);
            constraints.gridx++;
            constraints.gridx++;
            constraints.insets = TabbedDialog.tightInsets;
            comps[3] = new NoteButton();
            layout.setConstraints(comps[3], constraints);
            add(comps[3]);
            constraints.insets = TabbedDialog.smallInsets;
            // finish populating the created widgets
            ((JCheckBox) comps[1]).setSelected(parameterBP.selected);
            ((NoteButton) comps[3]).setNote(parameter.note);
        } else if (parameter instanceof RadioQuantityParameter) {  //selectable quantity with radiobutton
            // Five widgets: radio button, label, field, unit and note, in columns 0 to 4.
            RadioQuantityParameter parameterRBQP = (RadioQuantityParameter) parameter;
            comps = new JComponent[5];
            constraints.gridy = row;
            constraints.gridx = 0;
            comps[0] = new JRadioButton("", parameterRBQP.defaultSelected);
            layout.setConstraints(comps[0], constraints);
            add(comps[0]);
            constraints.gridx++;
            constraints.weightx = 1.0;
            comps[1] = new JLabel(parameter.displayName);
            layout.setConstraints(comps[1], constraints);
            add(comps[1]);
            constraints.weightx = 0.0;
            constraints.gridx++;
            // Same bound handling as a plain quantity row, with the field one slot later in the
            // array.
            comps[2] = new NumericField(parameterRBQP.defaultValue);
            ((NumericField) comps[2]).setHighlightChanged(true);
            if (!Double.isNaN(parameterRBQP.maxValue)) {
                ((NumericField) comps[2]).setMaxValue(parameterRBQP.maxValue);
            }
            if (!Double.isNaN(parameterRBQP.minValue)) {
                ((NumericField) comps[2]).setMinValue(parameterRBQP.minValue);
            }
            layout.setConstraints(comps[2], constraints);
            add(comps[2]);
            constraints.gridx++;
            // When there is no unit, comps[3] is null and an 80 by 10 spacer holds the column.
            if (parameterRBQP.defaultUnit==null){
                comps[3]=null;
                JPanel nounit=new JPanel();
                nounit.setPreferredSize(new Dimension(80,10));
                layout.setConstraints(nounit, constraints);
                add(nounit);
            }else{
                comps[3] = new UnitLabel(parameterRBQP.defaultUnit, (NumericField) comps[2]);
                layout.setConstraints(comps[3], constraints);
                add(comps[3]);
            }
            constraints.gridx++;
            constraints.insets = TabbedDialog.tightInsets;
            comps[4] = new NoteButton();
            layout.setConstraints(comps[4], constraints);
            add(comps[4]);
            constraints.insets = TabbedDialog.smallInsets;
            // finish populating the created widgets
            if (comps[3]!=null) {
                ((UnitLabel) comps[3]).setValue(parameterRBQP.unit, true);
            }
            ((NumericField) comps[2]).setValue(parameterRBQP.value);
            // The item listener enables the label, field, unit and note together, but not the
            // radio button itself. setSelected fires an item event only when the state actually
            // changes. If the current state equals the default passed to the constructor, no event
            // occurs, so the explicit setRowsEnabled call below sets the initial state in every
            // case.
            RadioButtonEnabler enabler = new RadioButtonEnabler(this, comps);
            ((JRadioButton) comps[0]).addItemListener(enabler);
            ((JRadioButton) comps[0]).setSelected(parameterRBQP.selected);
            enabler.setRowsEnabled(parameterRBQP.selected);
            ((NoteButton) comps[4]).setNote(parameter.note);
        } else if (parameter instanceof SelectableQuantityParameter) {  //selectable quantity
            // Checkbox-selected quantity; same column layout as the radio row.
            SelectableQuantityParameter parameterSQP = (SelectableQuantityParameter) parameter;
            comps = new JComponent[5];
            constraints.gridy = row;
            constraints.gridx = 0;
            comps[0] = new JCheckBox("", parameterSQP.defaultSelected);
            layout.setConstraints(comps[0], constraints);
            add(comps[0]);
            constraints.gridx++;
            constraints.weightx = 1.0;
            comps[1] = new NamedLabel(parameter.displayName, parameter.key);
            layout.setConstraints(comps[1], constraints);
            add(comps[1]);
            constraints.weightx = 0.0;
            constraints.gridx++;
            comps[2] = new NumericField(parameterSQP.defaultValue);
            ((NumericField) comps[2]).setHighlightChanged(true);
            if (!Double.isNaN(parameterSQP.maxValue)) {
                ((NumericField) comps[2]).setMaxValue(parameterSQP.maxValue);
            }
            if (!Double.isNaN(parameterSQP.minValue)) {
                ((NumericField) comps[2]).setMinValue(parameterSQP.minValue);
            }
            layout.setConstraints(comps[2], constraints);
            add(comps[2]);
            constraints.gridx++;
            if (parameterSQP.defaultUnit==null){
                comps[3]=null;
                JPanel nounit=new JPanel();
                nounit.setPreferredSize(new Dimension(80,10));
                layout.setConstraints(nounit, constraints);
                add(nounit);
            }else{
                comps[3] = new UnitLabel(parameterSQP.defaultUnit, (NumericField) comps[2]);
                layout.setConstraints(comps[3], constraints);
                add(comps[3]);
            }
            // For a LocalPhVariable, the listener resets the field to its default whenever the
            // field becomes disabled. The listener is attached before the enabler runs, so on an
            // unselected row the current value set below is replaced by the default once the field
            // is disabled.
            if (parameterSQP instanceof LocalPhVariable){
                ((NumericField) comps[2]).setDisabledStyle(true);
                ((NumericField) comps[2]).addPropertyChangeListener("enabled",new EnabledPropertyListener(ParameterPanel.this));
            }
            constraints.gridx++;
            constraints.insets = TabbedDialog.tightInsets;
            comps[4] = new NoteButton();
            layout.setConstraints(comps[4], constraints);
            add(comps[4]);
            constraints.insets = TabbedDialog.smallInsets;

            // finish populating the created widgets
            if (comps[3]!=null) {
                ((UnitLabel) comps[3]).setValue(parameterSQP.unit, true);
            }
            ((NumericField) comps[2]).setValue(parameterSQP.value);
            // Action events fire only on user clicks, not on setSelected, so the direct
            // setRowsEnabled call is what gives the row its initial enabled state.
            CheckBoxEnabler enabler = new CheckBoxEnabler(ParameterPanel.this, comps);
            ((JCheckBox) comps[0]).addActionListener(enabler);
            ((JCheckBox) comps[0]).setSelected(parameterSQP.selected);
            enabler.setRowsEnabled(parameterSQP.selected);
            ((NoteButton) comps[4]).setNote(parameter.note);
        }
        // Recorded even when comps is null; readValues then skips the row.
        rows[row] = parameter;
        components[row] = comps;
        return comps;
    }

    /**
     * Uses its own constraints object, so the shared template is left as it was. The separator
     * occupies only column 1 of the given row, so that row should not also hold a parameter.
     */
    public final void addSeparator(int row) {
        GridBagConstraints con = new GridBagConstraints();
        con.gridx = 1;
        con.gridy = row;
        con.weightx = 1.0;
        con.weighty = 0.0;
        con.gridwidth = 1;
        con.gridheight = 1;
        con.anchor = GridBagConstraints.WEST;
        con.fill = GridBagConstraints.BOTH;
        con.insets = TabbedDialog.paneInsets;
        con.ipadx = 0;
        con.ipady = 0;
        JSeparator s = new JSeparator();
        // Only the 3-pixel height matters; fill BOTH and weightx 1 stretch the width.
        s.setPreferredSize(new Dimension(10, 3));
        layout.setConstraints(s, con);
        add(s);
    }
}
