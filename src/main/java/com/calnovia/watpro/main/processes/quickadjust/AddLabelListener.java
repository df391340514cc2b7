/*
 * Handles the "Add a label" menu action. It runs only when the quick adjust scroll view holds a
 * VariableListPanel. It finds the selected SelectablePanel and prompts for text, prefilled from
 * the selected row's process. It then inserts the label above that selection, or appends it at the
 * end when nothing is selected.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.utils.Localization;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AddLabelListener implements ActionListener {

    private QuickAdjustPanel panel;
    
    AddLabelListener (QuickAdjustPanel ad) { panel = ad; }

    @Override 
    public final void actionPerformed (ActionEvent e)
    {
        Component view;
        if ((view = panel.scrollPane.getViewport().getView()) != null
                && view instanceof VariableListPanel) {
            VariableListPanel viewPanel = (VariableListPanel)view;
            Component[] components = viewPanel.getComponents();
            int selectedIndex = -1;
            // Only the first selected panel counts, and the loop stops there; selectedIndex stays
            // -1 when none is selected, which later sends the label to the end of the list.
            for (int i = 0; i < components.length; i++)
            {
                if ((components[i] instanceof SelectablePanel) &&
                        ((SelectablePanel)components[i]).isSelected()) { selectedIndex = i; break; }
            }
            String predefinedValue = "label";
            Component selection;
            if (selectedIndex >= 0 &&
                    (selection = viewPanel.getComponent(selectedIndex)) instanceof ProcessRow) {
                ProcessRow row = (ProcessRow)selection;
                ProcessReference ref = row.getBinding();
                Object refOwner = ref.getProcess();
                if (refOwner != null) predefinedValue = refOwner.toString();
            }
            String value = JOptionPane.showInputDialog(panel,
                    Localization.translate("New label") + ":", predefinedValue);
            // A cancelled dialog returns null, and an empty entry is ignored too, so neither adds
            // a label nor calls App.setDirty.
            if (value != null && !value.equals(""))
            {
                if (selectedIndex >= 0) {
                    // The new label takes index selectedIndex and pushes the selected item down by one.
                    viewPanel.insertLabel(value, selectedIndex);
                    selection = viewPanel.getComponent(selectedIndex);
                    if (selection instanceof SelectablePanel) selection.requestFocus();
                } else viewPanel.addLabel(value);
                App.setDirty(true);
            }
        }
    }
    
}
