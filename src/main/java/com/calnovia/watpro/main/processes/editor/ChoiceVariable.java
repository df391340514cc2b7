package com.calnovia.watpro.main.processes.editor;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 *  Handles variables in processes that offer the user choices, and
 *  maintains status on which choice is the currently selected one.
 */
public final class ChoiceVariable
extends ProcessVariable {
    /**
     * Holds an option id, not a position in options.
     */
    public int selectedIndex;
    private int defaultId;
    /**
     * ChoiceOption items in the order added.
     */
    public ArrayList options;

    /**
     * Constructor for ChoiceVariable.
     * @param varKey  - String key of the chocie variable.
     * @param varName - display name of the variable.
     * @param defaultId - ID of the option selected initially.
     */
    public ChoiceVariable(String varKey, String varName, int defaultId) {
        super(varKey, varName);
        selectedIndex = defaultId;
        this.defaultId = defaultId;
        options = new ArrayList();
    }

    public final ChoiceOption[] getOptions() {
        // Returns a new array, so changes to it do not affect options.
        return (ChoiceOption[])options.toArray(new ChoiceOption[0]);
    }

    public final ChoiceOption getDefaultOption() {
        for (int i=0; i<options.size(); i++) {
            if (((ChoiceOption)options.get(i)).id == defaultId) {
                return (ChoiceOption)(options.get(i));
            }
        }
        return null;
    }

    public final ChoiceOption getSelectedOption() {
        for (int i=0; i<options.size(); i++) {
            if (((ChoiceOption)options.get(i)).id == selectedIndex) {
                return (ChoiceOption)(options.get(i));
            }
        }
        return null;
    }

    @Override
    public final void readXml(Element doc) {
        super.readXml(doc);
        // The note is read first. A missing or non-integer value throws after the note has been
        // updated.
        selectedIndex = Integer.parseInt(doc.getAttribute("value"));
    }

    @Override
    public final void writeXml(Element doc) {
        super.writeXml(doc);
        doc.setAttribute("value", Integer.toString(selectedIndex));
    }

    @Override
    public final void copyFrom(ProcessVariable var) {
        super.copyFrom(var);
        // var must be a ChoiceVariable, or a ClassCastException is thrown.
        selectedIndex = ((ChoiceVariable)var).selectedIndex;
    }

    public final void addOption(String desc, int id) {
        // Duplicate ids are not rejected. Lookups return the first option with a matching id.
        options.add(new ChoiceOption(desc, id));
    }

    @Override
    public final String valueText() {
        for (int i=0; i<options.size(); i++) {
            if (((ChoiceOption)options.get(i)).id == selectedIndex) {
                return ((ChoiceOption)options.get(i)).toString();
            }
        }
        // Empty when no option has the selected id.
        return "";
    }
}
