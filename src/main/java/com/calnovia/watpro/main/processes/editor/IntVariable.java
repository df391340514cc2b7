/*
 * Integer-valued process variable that stores its value in a value attribute next to the base note
 * and copies it between instances.
 */
package com.calnovia.watpro.main.processes.editor;

import org.w3c.dom.Element;

/**
 *  Handles variables in processes that have integer values.
 */
public final class IntVariable
extends ProcessVariable {
    public int value;

    public IntVariable(String varKey, String varName, int defValue) {
        super(varKey, varName);
        value = defValue;
    }

    @Override
    public final void readXml(Element doc) {
        super.readXml(doc);
        // getAttribute gives an empty string when the attribute is missing, and parseInt throws
        // NumberFormatException for that or any non-numeric text.
        value = Integer.parseInt(doc.getAttribute("value"));
    }

    @Override
    public final void writeXml(Element doc) {
        super.writeXml(doc);
        doc.setAttribute("value", Integer.toString(value));
    }

    @Override
    public final void copyFrom(ProcessVariable var) {
        super.copyFrom(var);
        // var must be an IntVariable, or the cast throws.
        value = ((IntVariable)var).value;
    }

    @Override
    public final String valueText() {
        return Integer.toString(value);
    }
}
