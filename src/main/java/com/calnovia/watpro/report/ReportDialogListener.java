/*
 * Handles the setup dialog's buttons by action command, in any letter case. Cancel just disposes
 * the dialog. OK takes the report format from the selected radio button and shows a save chooser
 * preset with a default file name and filter. It then adds the matching extension if it is missing
 * and confirms an overwrite. Finally it starts a ReportWriterThread, shows the progress dialog,
 * stores the view-after preference and disposes the setup dialog.
 */
package com.calnovia.watpro.report;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.utils.FileExtensionFilter;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.ProgressDialog;
import com.calnovia.watpro.utils.RememberingFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/* Handles the OK and Cancel buttons of the report setup dialog. */
final class ReportDialogListener implements ActionListener {

	private ReportSetupDialog dialog;
	
	ReportDialogListener(final ReportSetupDialog dialog) {
		this.dialog = dialog;
    }

	@Override
	public final void actionPerformed(final ActionEvent event) {
        // Upper-casing lets "ok", "Ok" and "OK" all match.
        final String s = event.getActionCommand().toUpperCase();
        if (s.equals("CANCEL")) {
            this.dialog.dispose();
        }
        else if (s.equals("OK")) {
            final RememberingFileChooser chooser = new RememberingFileChooser();
            File file = null;
            FileExtensionFilter filter = null;
            int type;
            // Excel is tested first and RTF second, and plain text is the fallback when neither is
            // selected; type holds the matching ReportWriterThread constant.
            if (this.dialog.excelButton.isSelected()) {
            	file = new File("report.xls");
				filter = new FileExtensionFilter("xls", Localization.translate("Excel Format"));
                type = ReportWriterThread.TYPE_EXCEL;
            }
            else if (this.dialog.rtfButton.isSelected()) {
            	file = new File("report.rtf");
				filter = new FileExtensionFilter("rtf", Localization.translate("Rich Text Format"));
                type = ReportWriterThread.TYPE_RTF;
            }
            else {
            	file = new File("report.txt");
                filter = new FileExtensionFilter("txt", Localization.translate("Plain Text"));
                type = ReportWriterThread.TYPE_TEXT;
            }
            chooser.setSelectedFile(file);
            chooser.setFileFilter(filter);
            final int returnVal = chooser.showSaveDialog(this.dialog);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = chooser.getSelectedFile();
                final String path = selectedFile.getAbsolutePath();
                // The last four characters are compared with the expected extension, ignoring
                // case. For Excel, "C:\out\summary" ends in "mary" and becomes "summary.xls",
                // "report.XLS" is kept as is, and "report.txt" becomes "report.txt.xls".
                final String extension = path.substring(path.length() - 4);
                String joinedString = null;
                if (type == ReportWriterThread.TYPE_TEXT && !extension.equalsIgnoreCase(".txt")) {
                    joinedString = path + ".txt";
                }
                else if (type == ReportWriterThread.TYPE_RTF && !extension.equalsIgnoreCase(".rtf")) {
                    joinedString = path + ".rtf";
                }
                else if (type == ReportWriterThread.TYPE_EXCEL && !extension.equalsIgnoreCase(".xls")) {
                    joinedString = path + ".xls";
                }
                if (joinedString != null) {
                    selectedFile = new File(joinedString);
                }
                // The check runs after the extension is added, so it asks about the file that will
                // actually be written. Declining returns with the setup dialog still open.
                if (selectedFile.exists()) {
                    final int answer = JOptionPane.showConfirmDialog(this.dialog, Localization.translate("File exists.  Overwrite?"),
                    		Localization.translate("File Exists"), JOptionPane.YES_NO_OPTION);
                    if (answer != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                
                final ProgressDialog progressDialog = new ProgressDialog(this.dialog);
    			final ReportWriterThread thread = new ReportWriterThread(this.dialog, progressDialog, selectedFile, type, this.dialog.viewAfterBox.isSelected());
    			// The thread is started before the progress dialog is shown; the thread disposes
    			// that dialog when it finishes.
    			thread.start();
    			try {
	                progressDialog.setMessage(Localization.translate("Creating report....")); //$NON-NLS-1$
	                progressDialog.setVisible(true);
    			}
                catch (NullPointerException np) {
                	// the writer thread may already have disposed the progress dialog
                }
                // The preference is saved only once a report run has started; Cancel or a declined
                // overwrite leaves it unchanged.
                App.properties.setBoolean("ViewReportAfter", this.dialog.viewAfterBox.isSelected()); //$NON-NLS-1$
                this.dialog.dispose();
            }
        }
    }

}
