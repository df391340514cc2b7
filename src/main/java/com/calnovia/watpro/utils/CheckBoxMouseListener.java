/*
 * Mouse listener that, on each press, first gives the tri-state check box keyboard focus and then
 * advances its state model to the next state.
 */
package com.calnovia.watpro.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CheckBoxMouseListener extends MouseAdapter
{
    private TriStateCheckBox checkBox;
    
    CheckBoxMouseListener(TriStateCheckBox checkBox)
    {
        super();
        this.checkBox = checkBox;
    }
    
    public final void mousePressed(MouseEvent e)
    {
        // Advance the check box to its next state.
        checkBox.grabFocus();
        checkBox.stateModel.nextState();
    }
 
}
