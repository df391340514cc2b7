package com.calnovia.watpro.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Manages enable/disable state for a group of related controls driven by a single checkbox.
 * Controls are added with addControls and are automatically enabled or disabled
 * when the source checkbox state changes. Supports an inversion flag for inverted behaviour.
 */
public final class CheckBoxGroup implements ActionListener, ItemListener
{
    private ArrayList controls;
    private final boolean invert;
    
    public CheckBoxGroup(final boolean invert) {
        this.controls = new ArrayList();
        this.invert = invert;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        // The cast requires this group to be registered as an action listener only on a JCheckBox.
        boolean b = ((JCheckBox)actionEvent.getSource()).isSelected();
        if (this.invert) {
            b = !b;
        }
        // With invert set, the controls are enabled while the box is unchecked. Registering as
        // both action and item listener applies the same state twice.
        this.setControlsEnabled(b);
    }
    
    /**
     * Adding controls does not apply the current state. Call setControlsEnabled once to sync them.
     */
    public final void addControls(final JComponent[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            this.controls.add(array[i]);
        }
    }
    
    public final void setControlsEnabled(final boolean b) {
        for (int i = 0; i < this.controls.size(); ++i) {
            ((JComponent)this.controls.get(i)).setEnabled(b);
        }
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent itemEvent) {
        boolean b = itemEvent.getStateChange() == ItemEvent.SELECTED;
        if (this.invert) {
            b = !b;
        }
        this.setControlsEnabled(b);
    }
}
