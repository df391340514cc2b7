package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.App;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportListener implements ActionListener {
    
    private QuickAdjustPanel panel;
    
    ExportListener (QuickAdjustPanel ad) { panel = ad; }

    @Override 
    public final void actionPerformed (ActionEvent e)
    {
        Component view;
        // Does nothing unless a VariableListPanel is the scroll view. Passes the frame's current
        // layout name along with the panel.
        if ((view = panel.scrollPane.getViewport().getView()) != null
                && view instanceof VariableListPanel) 
            ExcelIO.exportToExcel(App.frame, (VariableListPanel)view,
                    App.frame.getLayoutName());
    }
    
}
