package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.main.processes.ProcessConnection;

/**
 * Named group of process variables shown on one tab of the process
 * dialog, with the rules that enable controls and the radio button
 * groups.
 */
public final class ProcessSection {

    private String name;
    /**
     * Stored as given. One FieldPanel row per entry.
     */
    private ProcessVariable[] variables;
    /**
     * Null means no dependencies. Callers check for null.
     */
    private ProcessConnection[] editors = null;
    private ComponentPair[] groups = null;

    /**
     * Constructor for ProcessSection.
     * @param sectionName - name of the section.
     * @param vars    - array of ProcessVariables allowed in 
     *                  ProcessSection.
     */
    public ProcessSection(String sectionName, ProcessVariable[] vars) {
        name = sectionName;
        variables = vars;
    }

    public final String getName() {
        return name;
    }

    public final ProcessVariable[] getVariables() {
        return variables;
    }

    public final int count() {
        return variables.length;
    }

    public final void setEditors(ProcessConnection[] proConnArr) {
        editors = proConnArr;
    }

    public final ProcessConnection[] getEditors() {
        return editors;
    }

    /**
     * Compares by identity. The first dependency whose output is var decides, and a variable with
     * no dependency is visible.
     */
    public final boolean isVisible(ProcessVariable var) {
        for (int i=0; (editors != null) && (i<editors.length); i++) {
            if (var == editors[i].output) {
                return editors[i].isFlowing();
            }
        }
        return true;
    }

    public final void setGroups(ComponentPair[] pairs) {
        groups = pairs;
    }

    public final ComponentPair[] getGroups() {
        return groups;
    }
}
