/*
 * Background work for one analysis run. After a 100 ms pause, it runs the dialog's sweep with
 * progress messages and then fills the cleared result tabs. A null result adds one blank graph.
 * Otherwise the two chart panels are added first, followed by table views built from each chart's
 * data. It finishes by revalidating the content pane and disposing the progress dialog.
 */
package com.calnovia.watpro.main.sensitivity;

import com.calnovia.watpro.main.model.ScalableChartPanel;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.ProgressDialog;

final class SolverTask implements Runnable {

    private ProgressDialog progress;
    private RunAnalysisListener listener;

    SolverTask(RunAnalysisListener listener, ProgressDialog progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        progress.setMessage(Localization.translate("Initializing solver"));
        ScalableChartPanel[] results = listener.dialog.runSolver(progress);
        if (results == null) {
            listener.dialog.resultTabs.addTab(Localization.translate("Blank Graph"), new ScalableChartPanel());
        } else {
            listener.dialog.resultTabs.add(Localization.translate("Inactivation - graph"), results[0]);
            listener.dialog.resultTabs.add(Localization.translate("DBPs - graph"), results[1]);
            listener.dialog.resultTabs.add(Localization.translate("Inactivation - table"), new ResultPanel(results[0].getChartData()));
            listener.dialog.resultTabs.add(Localization.translate("DBPs - table"), new ResultPanel(results[1].getChartData()));
        }
        listener.dialog.getContentPane().validate();
        progress.dispose();
    }
}
