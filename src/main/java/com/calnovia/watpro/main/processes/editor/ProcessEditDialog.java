/*
 * Builds one tab per variable section of a process, each a FieldPanel, and wires extra behavior
 * between rows. Some rows enable or disable others through a checkbox or radio button, and paired
 * rows have radio buttons that exclude each other. On acceptance, buildLayout validates every
 * panel before writing any back, then refreshes the application's views.
 */
package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.ProcessConnection;
import com.calnovia.watpro.main.processes.quickadjust.PinMenuListener;
import com.calnovia.watpro.utils.CheckBoxGroup;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 * Custom dialog used to edit a UnitProcess.
 */
public final class ProcessEditDialog
extends FlowSplitProcess {
    private FieldPanel[] panels;

    /**
     * Constructor for ProcessEditDialog initializes layout.
     * @param dlgOwner - process handed to the base dialog and the pin menus.
     * @param process to be edited.
     */
    public ProcessEditDialog(UnitProcess dlgOwner, UnitProcess process) {
        super(dlgOwner, process);

        // basic data entry
        ProcessSection[] sections = process.getVariableGroups();
        // A process without sections gets an empty panel array, so no tabs are added and
        // buildLayout accepts at once.
        if (sections == null) {
            panels = new FieldPanel[0];
            return;
        }
        panels = new FieldPanel[sections.length];
        for (int i=0; i<panels.length; i++) {
            panels[i] = new FieldPanel(sections[i].count());
            panels[i].setValues(sections[i].getVariables());
            // Each panel gets its own PinMenuListener tied to dlgOwner, attached to its NamedLabel
            // components.
            panels[i].attachMouseListener(new PinMenuListener(dlgOwner));

            // Handle editors first
            ProcessConnection[] editors = sections[i].getEditors();
            if (editors != null) {
                for (int e=0; e<editors.length; e++) {
                    // Editor source and output rows are looked up in this section's panel only.
                    JComponent[] source = panels[i].findComponents(editors[e].getSource());
                    JComponent[] output = panels[i].findComponents(editors[e].getOutput());
                    // Each checkbox or radio button in the source row drives the output row's
                    // controls. With inverted, the rule flips, so the controls are enabled while
                    // the source is off.
                    for (int s=0; s<source.length; s++) {
                        if (source[s] instanceof JCheckBox) {
                            CheckBoxGroup cbg = new CheckBoxGroup(editors[e].inverted);
                            cbg.addControls(output);
                            ((JCheckBox)source[s]).addActionListener(cbg);
                            // The initial state is set from the current selection, since no event
                            // has fired yet.
                            boolean b = ((JCheckBox)source[s]).isSelected();
                            if (editors[e].inverted) {
                                b = !b;
                            }
                            cbg.setControlsEnabled(b);
                        } else if (source[s] instanceof JRadioButton) {
                            // Radio buttons use an item listener, which also fires when another
                            // button in the group deselects this one, while an action listener
                            // fires only for the clicked button.
                            CheckBoxGroup cbg = new CheckBoxGroup(editors[e].inverted);
                            cbg.addControls(output);
                            ((JRadioButton)source[s]).addItemListener(cbg);
                            boolean b = ((JRadioButton)source[s]).isSelected();
                            if (editors[e].inverted) {
                                b = !b;
                            }
                            cbg.setControlsEnabled(b);
                        }
                    }
                }
            }

            // now the groups
            ComponentPair[] groups = sections[i].getGroups();
            if (groups != null) {
                for (int g=0; g<groups.length; g++) {
                    // All radio buttons in both rows of the pair share one ButtonGroup, so
                    // selecting one clears the others.
                    ButtonGroup bg = new ButtonGroup();
                    JComponent[] components = panels[i].findComponents(groups[g].first);
                    for (int c=0; c<components.length; c++) {
                        if (components[c] instanceof JRadioButton) {
                            bg.add((JRadioButton)components[c]);
                        }
                    }
                    components = panels[i].findComponents(groups[g].second);
                    for (int c=0; c<components.length; c++) {
                        if (components[c] instanceof JRadioButton) {
                            bg.add((JRadioButton)components[c]);
                        }
                    }
                }
            }

            // Tabs appear in section order.
            tabs.addTab(sections[i].getName(), panels[i]);
        }
    }

    @Override
    public final boolean buildLayout() {
        // Every panel is checked before any is refreshed, so a failed check leaves all variables
        // unchanged; the first failure stops the checks.
        boolean acceptInputs = true;
        for (int i=0; i<panels.length; i++) {
            if (!panels[i].checkInputs()) {
                acceptInputs = false;
                break;
            }
        }
        if (acceptInputs) {
            for (int i=0; i<panels.length; i++) {
                panels[i].refresh();
            }
            // Redraws the views that depend on the variables after they have been written.
            App.frame.refreshQuickAdjust();
            App.frame.refreshCurrentLayout();
            return true;
        }
        // False leaves every variable as it was.
        return false;
    }
}
