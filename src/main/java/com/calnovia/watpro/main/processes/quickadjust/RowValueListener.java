/*
 * Writes a row's edited number, together with the unit shown in its unit label, into a
 * QuantityParameter whenever the row's number field reports a change.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.ValueListener;

final class RowValueListener implements ValueListener
{
    private QuantityParameter parameter;
    private ProcessRow row;
    
    RowValueListener (ProcessRow r, QuantityParameter pvar)
    {
        row = r;
        parameter = pvar;
    }

    @Override
    public final void valueChanged ()
    {
        double value = row.numberField.getValue();
        Unit unit = row.unitEditor.getValue();
        parameter.setValueAndUnit(value, unit);
    }
}
