package com.calnovia.watpro.main.processes.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Listener for check boxes that enables or disables associated components
 */
public final class CheckBoxEnabler implements ActionListener {
    private JComponent[] components;

    /**
     * Keeps the same array addParameterRow stores for the row, not a copy. The panel argument is
     * not kept.
     */
    public CheckBoxEnabler(ParameterPanel parameterPanel, JComponent[] comps) {
        this.components = comps;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Runs only on user clicks. The initial state is applied by addParameterRow calling
        // setRowsEnabled itself.
        boolean selected = ((JCheckBox) e.getSource()).isSelected();
        setRowsEnabled(selected);
    }

    /** Set the enabled state of all the components in the interface builder row.
     * Exception is made of the checkbox or radiobutton itself - because it's what's making it
     * happen, it must stay active.
     *
     * @param value enable or disable
     */

    public final void setRowsEnabled(boolean value) {
        for (int i = 0; i < components.length; i++) {
            // Null slots, such as a missing unit label, are skipped. Every check box in the row is
            // left alone, so the selector stays usable.
            if ((components[i] != null) && !(components[i] instanceof JCheckBox)) {
                components[i].setEnabled(value);
            }
        }
    }
}
