package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.report.ReportSaver;
import com.calnovia.watpro.report.ReportWriter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener is used to export the summary tables.
 */
final class ExportListener implements ActionListener {
	private SummaryPanel summary;
	ExportListener(SummaryPanel summary) {
		this.summary = summary;
	}
	
	/**
	 * Asks what file to save to. If a file is chosen, save both tables with their titles.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			ReportSaver saver = new ReportSaver(App.frame);
			ReportWriter writer = saver.getExporter();
			// A null writer means no file was chosen, so nothing is written.
			if(writer != null) {
				writer.writeText(summary.leftPanel.getTitle());
				writer.writeDocument(summary.leftPanel.toDataTable());
				writer.writeText(summary.rightPanel.getTitle());
				writer.writeDocument(summary.rightPanel.toDataTable());
				// The report is finished before the file is opened, so the file is complete when
				// shown.
				writer.finish();
	
				saver.openFile(App.frame);
			}
		} catch(Exception ex) {
			// Failures are only printed, and the user sees no message.
			ex.printStackTrace();
		}
	}
}
