/*
 * Opens a help dialog for one unit process when the help button fires. The owning FlowSplitProcess
 * and the process are fixed at construction. Each click builds a fresh 600 by 400 dialog, centred
 * on the screen.
 */
package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.main.processes.UnitProcess;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener for the help button
 */
final class DialogOpener implements ActionListener {

    private UnitProcess process;
    private FlowSplitProcess owner;

    DialogOpener(FlowSplitProcess owner, UnitProcess process) {
        this.owner=owner;
        this.process=process;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        HelpDialog dialog = new HelpDialog(owner, process);
        dialog.setSize(new Dimension(600, 400));
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
