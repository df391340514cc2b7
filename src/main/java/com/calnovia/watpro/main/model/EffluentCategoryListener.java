/*
 * Shows the CardLayout card whose name is the combo box's selected index, and stores that index in
 * the static ProcessOutputDialog.effluentIndex, shared by every dialog, so later category panels
 * open on the same card.
 */
package com.calnovia.watpro.main.model;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * This listener handles effluent category selection
 *
 */
final class EffluentCategoryListener implements ItemListener {

    private JComboBox box;
    private JPanel panel;

    EffluentCategoryListener(ProcessOutputDialog dialog, JComboBox box, JPanel panel) {
        this.box = box;
        this.panel = panel;

    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Only the SELECTED half of each change acts; DESELECTED is ignored.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            ProcessOutputDialog.effluentIndex = box.getSelectedIndex();
            ((CardLayout) panel.getLayout()).show(panel, Integer.toString(ProcessOutputDialog.effluentIndex));
        }
    }

}
