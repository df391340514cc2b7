package com.calnovia.watpro.main.sensitivity;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.ProgressDialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class RunAnalysisListener implements ActionListener {

    final SensitivityDialog dialog;

    RunAnalysisListener(SensitivityDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The solve runs on a new thread while the modal progress dialog blocks here. The cursor reset
     * and display update therefore follow only after SolverTask disposes that dialog. All result
     * tabs are removed first, and SolverTask adds the new ones.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand().toUpperCase();
        if (cmd.equals("RUN ANALYSIS")) {
            if (App.isLoading()) {
                JOptionPane.showMessageDialog(dialog, Localization.translate(
                        "This feature is disabled in the demonstration version."),
                        Localization.translate("Demonstration Version"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // set cursor busy
            dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // remove all result tabs
            dialog.resultTabs.removeAll();

            // Construct a progress dialog
            ProgressDialog progress = new ProgressDialog(dialog);

            // Start the solver, reports messages as it goes, and completes the run
            // after replacing the result options with a ResultPanel
            new Thread(new SolverTask(this, progress)).start();

            // Show the progress dialog
            progress.setVisible(true);

            // set cursor back to original
            dialog.setCursor(Cursor.getDefaultCursor());

            // update the plant display
            dialog.plant.updateDisplay();
        }
    }
}
