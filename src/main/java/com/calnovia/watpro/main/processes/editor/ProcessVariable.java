package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.utils.Localization;

import org.w3c.dom.Element;

/**
 *  Abstract class to handle variables used in process mechanics.
 */
public abstract class ProcessVariable {

    /**
     * Identifies the variable in XML and in help lookups, which use "Help." plus this key.
     */
    public String key;
    /**
     * Translated once, at construction.
     */
    public String displayName;
    public String note = null;

    /**
     * Constructor for ProcessVariable.
     * @param varKey  - key correspoding to variable.
     * @param varName - display name of the variable.
     */
    public ProcessVariable(String varKey, String varName) {
        key = varKey;
        displayName = Localization.translate(varName);
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Writes note to XML file.
     * @param doc - Element to which to write process variables.
     */
    public void writeXml(Element doc) {
        // A null note writes no attribute.
        if (note != null) {
            doc.setAttribute("note", note);
        }
    }

    /**
     * Reads note in XML file, sets note equal to that note, or null
     * if there is no note in the XML file.
     * @param doc - Element from which to get process variables.
     */
    public void readXml(Element doc) {
        // A missing attribute reads as an empty string, so a missing note and an empty note both
        // become null.
        note = doc.getAttribute("note");
        if (note.equals("")) {
            note = null;
        }
    }

    /**
     * Copies note from another process's variables to this process's
     * variables.
     * @param var - ProcessVariable to copy.
     */
    public void copyFrom(ProcessVariable var) {
        note = var.note;
    }

    /**
     * Text shown for the current value.
     */
    public abstract String valueText();
}
