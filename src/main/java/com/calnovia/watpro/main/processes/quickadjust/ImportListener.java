/*
 * Menu action that passes the quick adjust list to ExcelIO.importFromExcel, with App.frame as the
 * first argument; it does nothing unless the scroll view currently holds a VariableListPanel.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.App;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportListener implements ActionListener {

    private QuickAdjustPanel panel;
    
    ImportListener (QuickAdjustPanel ad) { panel = ad; }

    @Override 
    public final void actionPerformed (ActionEvent e)
    {   
        Component view;
        if ((view = panel.scrollPane.getViewport().getView()) != null
                && view instanceof VariableListPanel) 
            ExcelIO.importFromExcel(App.frame, (VariableListPanel)view);
    }
}
