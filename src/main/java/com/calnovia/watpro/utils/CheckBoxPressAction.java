/*
 * Action bound to the check box's "pressed" key, doing exactly what a mouse press does: take
 * focus, then advance the state model one step.
 */
package com.calnovia.watpro.utils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CheckBoxPressAction extends AbstractAction
{
    private TriStateCheckBox checkBox;
    
    CheckBoxPressAction(TriStateCheckBox checkBox)
    {
        super();
        this.checkBox = checkBox;
    }
    
    public final void actionPerformed(ActionEvent e)
    {
        checkBox.grabFocus();
        checkBox.stateModel.nextState();
    }
}
