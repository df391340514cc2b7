/*
 * Handles the summary panel's copy button by putting both summary tables on the system clipboard
 * in two forms: tab-separated plain text and an RTF report. The left table always comes before the
 * right. Any exception during the copy is caught and ignored, so a failed copy gives the user no
 * message.
 */
package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.report.RtfReportWriter;
import com.calnovia.watpro.utils.ClipboardTransferable;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyListener implements ActionListener {
	private SummaryPanel summary;
	CopyListener(SummaryPanel summary) {
		this.summary = summary;
	}
	/**
	 * Action performed for copy button. Copies both tables to the clipboard.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(SummaryPanel.title);
			sb.append('\n');
			sb.append('\n');
			// Two newlines after the title and between the tables leave a blank line before each
			// table in the text.
			sb.append(summary.leftPanel.getTableText());
			sb.append('\n');
			sb.append('\n');
			sb.append(summary.rightPanel.getTableText());

			RtfReportWriter writer = new RtfReportWriter();
			writer.writeSubheading(SummaryPanel.title);
			writer.writeDocument(summary.leftPanel.toDataTable());
			writer.writeDocument(summary.rightPanel.toDataTable());
			
			// Puts both the plain text and the report on the clipboard
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
					new ClipboardTransferable(sb.toString(), writer),
					null);
		} catch(Exception ex) {
		}
	}
}
