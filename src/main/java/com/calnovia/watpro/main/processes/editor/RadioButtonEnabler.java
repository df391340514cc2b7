package com.calnovia.watpro.main.processes.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 * Listener for radio buttons that enables or disables associated components
 */
public final class RadioButtonEnabler implements ItemListener {
    private JComponent[] components;

    /**
     * Keeps the same array addParameterRow stores for the row, not a copy. The panel argument is
     * not kept.
     */
    public RadioButtonEnabler(ParameterPanel parameterPanel, JComponent[] comps) {
        this.components = comps;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Item events fire on deselection as well as selection, including programmatic changes, so
        // the row always follows the button's state.
        if(((JRadioButton)e.getSource()).isSelected()) setRowsEnabled(true);
        else setRowsEnabled(false);
    }

    /** Set the enabled state of all the components in the interface builder row.
     * Exception is made of the checkbox or radiobutton itself - because it's what's making it
     * happen, it must stay active.
     *
     * @param value enable or disable
     */

    public final void setRowsEnabled(boolean value) {
        for (int i = 0; i < components.length; i++) {
            // Null slots are skipped, and radio buttons stay enabled so the row can be switched
            // back on.
            if ((components[i] != null) && !(components[i] instanceof JRadioButton)) {
                components[i].setEnabled(value);
            }
        }
    }
}
