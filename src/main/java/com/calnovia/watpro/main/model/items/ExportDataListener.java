/*
 * Exports the view selected in the owning dialog. It gets a writer from a ReportSaver bound to the
 * application frame, writes the view's title and then its table, finishes the writer and asks the
 * saver to open the file. Any exception is printed and the action ends.
 */
package com.calnovia.watpro.main.model.items;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.report.ReportSaver;
import com.calnovia.watpro.report.ReportWriter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Represents an event to export the data as a report.
 *
 */
final class ExportDataListener implements ActionListener {

    private ResultsDialog dialog;

    /*
     * Creates the listener.
     *
     * @param dialog Owner.
     */
    ExportDataListener(ResultsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            ReportSaver saver = new ReportSaver(App.frame);
            ReportWriter writer = saver.getExporter();
            ResultsView view = (ResultsView) dialog.viewSelector.getSelectedItem();
            // The title text comes first, so it precedes the table in the written report.
            writer.writeText(view.toString());
            view.exportTo(writer);
            // The writer is finished before openFile, so all content is written when the file is
            // opened.
            writer.finish();
            saver.openFile(App.frame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
