/*
 * Handles the two buttons of a sensitivity result panel by action command. COPY_DATA puts the
 * table's text form on the system clipboard. EXPORT gets a writer from a report saver built on the
 * panel, writes the table title and then its data, finishes the writer and only then opens the
 * saved file. Any failure is printed and the export stops.
 */
package com.calnovia.watpro.main.sensitivity;

import com.calnovia.watpro.report.ReportSaver;
import com.calnovia.watpro.report.ReportWriter;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResultActionListener implements ActionListener {

    private ResultPanel panel;

    ResultActionListener(ResultPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals("COPY_DATA")) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                    new StringSelection(panel.table.toString()), null);
        }
        else if (cmd.equals("EXPORT")) {
            try {
                ReportSaver saver = new ReportSaver(panel);
                ReportWriter writer = saver.getExporter();
                writer.writeText(panel.table.getTitle());
                writer.writeDocument(panel.table.getDataTable());
                writer.finish();
                saver.openFile(panel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
