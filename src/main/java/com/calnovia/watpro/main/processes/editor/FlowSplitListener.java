/*
 * Keeps a computed remainder field equal to one minus the sum of the registered split fields. It
 * turns the remainder red when the result falls below zero, and it is added as a value listener on
 * each split field.
 */
package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.ValueListener;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.LinkedList;

/**
 *  Keeps the last flow split field at one minus the sum of the
 *  other split fields.
 */
final class FlowSplitListener
implements ValueListener {
    private LinkedList splitFields = new LinkedList();
    private NumericField remainderField;

    FlowSplitListener(FlowSplitPanel panel) {
    }

    public final void addSplit(NumericField field) {
        splitFields.add(field);
    }

    public final void setRemainderField(NumericField field) {
        remainderField = field;
    }

    @Override
    public final void valueChanged() {
        recalculate();
    }

    /**
     * setRemainderField must be called first. Example: splits 0.3 and 0.5 give 0.2 in the normal
     * text color, while 0.7 and 0.5 give -0.2 shown in red.
     */
    public final void recalculate() {
        double sum = 0.0;
        for (int i=0; i<splitFields.size(); i++) {
            sum += ((NumericField)splitFields.get(i)).getValue();
        }
        double remainder = 1.0 - sum;
        remainderField.setValue(remainder);
        if (remainder >= 0.0) {
            remainderField.setDisabledTextColor(SystemColor.textText);
        } else {
            remainderField.setDisabledTextColor(Color.red);
        }
    }
}
