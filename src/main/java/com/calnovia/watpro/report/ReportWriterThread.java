/*
 * Builds a report on its own thread while a progress dialog is shown. It first asks whether to
 * solve any selected layout that is unsolved but needed for output, and it can cancel there before
 * any file is made. Next it picks the writer for the format. For each selected layout it writes an
 * overview title and image, then stream states and effluent summaries, then one section per
 * process, and finally calls finish(). The progress dialog is always disposed, errors are shown in
 * message dialogs, and on success the file can be opened.
 */
package com.calnovia.watpro.report;

import com.calnovia.watpro.main.model.items.StreamStatesView;
import com.calnovia.watpro.main.tables.EffluentSummaryModel;
import com.calnovia.watpro.main.processes.ProcessEFFWW;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.solver.SolverThread;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.ProgressDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;

import javax.swing.JOptionPane;

/* Thread that writes a report while a progress dialog is shown. */
public final class ReportWriterThread extends Thread {

    /**
     * Format codes shared with ReportDialogListener; any other value falls to the text writer.
     */
    static final int TYPE_EXCEL = 0;
    static final int TYPE_RTF = 1;
    static final int TYPE_TEXT = 2;

	private ReportSetupDialog dialog;
    private ProgressDialog progress;
    private File file;
    private int format;
    private boolean openAfter;

    public ReportWriterThread(final ReportSetupDialog dialog, final ProgressDialog progress, final File file, final int format, final boolean openAfter) {
        this.dialog = dialog;
        this.progress = progress;
        this.file = file;
        this.format = format;
        this.openAfter = openAfter;
    }

    @Override
    public final void run() {
		try {
			//Wait a tenth of a second for the progress dialog to show
			try {
				Thread.sleep(100);
			}
			catch (final InterruptedException e1) {}
            for (int i = 0; i < this.dialog.layoutBoxes.length; ++i) {
                if (this.dialog.layoutBoxes[i].isSelected()) {
                    // Only output data, process details and effluent summaries need a solved
                    // layout; images and input parameters do not.
                    final boolean needsSolution = this.dialog.outputDataBox.isSelected() || this.dialog.processDetailsBox.isSelected() || this.dialog.effluentSummaryBox.isSelected();
                    if (needsSolution && !this.dialog.units[i].isSolved()) {
                        final String s = this.dialog.units[i].getLayoutName() + " " + Localization.translate("has not been solved.") + "\n" + Localization.translate("Do you wish to solve it before creating the report?");
                        final int answer = JOptionPane.showConfirmDialog(this.dialog, s, Localization.translate("Solve Layout"), JOptionPane.YES_NO_CANCEL_OPTION);
                        // Yes hands the layout to a SolverThread and goes on, and No goes on
                        // unsolved. Any other answer, such as Cancel or closing the prompt, throws
                        // CancellationException, which is caught silently below.
                        if (answer == JOptionPane.YES_OPTION) {
                            new SolverThread(this.dialog.units[i]);
                        }
                        else if (answer != JOptionPane.NO_OPTION) {
                            throw new CancellationException("User cancelled."); //$NON-NLS-1$
                        }
                    }
                }
            }
            // The writer is created only after all prompts, so cancelling at a prompt leaves no
            // file behind.
            ReportWriter writer = null;
            switch (this.format) {
                case ReportWriterThread.TYPE_EXCEL: {
                    writer = new ExcelReportWriter(this.file);
                    break;
                }
                case ReportWriterThread.TYPE_RTF: {
                    writer = new RtfReportWriter(this.file);
                    break;
                }
                case ReportWriterThread.TYPE_TEXT:
                default: {
                    writer = new TextReportWriter(this.file);
                    break;
                }
            }
            for (int j = 0; j < this.dialog.layoutBoxes.length; ++j) {
                if (this.dialog.layoutBoxes[j].isSelected()) {
                    // close() is called only for Excel, where it ends the sheet so the next title
                    // opens a sheet named after it; for RTF close() would insert a page break.
                    if (writer instanceof ExcelReportWriter) {
                        writer.close();
                    }
                    final String layoutName = this.dialog.units[j].getLayoutName();
                    writer.writeText(layoutName + "-" + Localization.translate("Overview")); //$NON-NLS-1$
                    if (this.dialog.layoutImageBox.isSelected()) {
                        this.progress.setMessage(Localization.translate("Creating layout image....")); //$NON-NLS-1$
                        // The image covers the layout's visible area. Translating by the
                        // rectangle's corner draws that area at the image origin, and translating
                        // back lets the border use image coordinates.
                        final Rectangle rect = this.dialog.units[j].getVisibleRect();
                        // An empty visible rectangle makes this constructor throw, and that is
                        // reported as an unknown error.
                        final BufferedImage img = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_3BYTE_BGR);
                        final Graphics2D g2d = img.createGraphics();
                        g2d.translate(-rect.x, -rect.y);
                        this.dialog.units[j].paintLayout(g2d, false);
                        g2d.translate(rect.x, rect.y);
                        g2d.setColor(Color.black);
                        g2d.setStroke(new BasicStroke(1.0f));
                        // Width-1 and height-1 keep the one-pixel border inside the image.
                        g2d.drawRect(0, 0, rect.width - 1, rect.height - 1);
                        g2d.dispose();
                        // A failed image write is printed and skipped, so the rest of the report
                        // is still produced.
                        try {
                            this.progress.setMessage(Localization.translate("Writing layout image....")); //$NON-NLS-1$
                            writer.writeImage(img);
                        }
                        catch (Exception e) {
                        	e.printStackTrace();
                        }
                    }
                    // These sections are written only for a solved layout, even if their boxes are
                    // ticked.
                    if (this.dialog.units[j].isSolved()) {
                        if (this.dialog.processDetailsBox.isSelected()) {
                            this.progress.setMessage(Localization.translate("Creating stream states table....")); //$NON-NLS-1$
                            if (writer instanceof ExcelReportWriter) {
                                writer.close();
                            }
                            final StreamStatesView streamStates = new StreamStatesView();
                            // The heading text comes from the view's toString(), taken before its
                            // flowsheet is set.
                            writer.writeText(streamStates.toString());
                            streamStates.setFlowsheet(this.dialog.units[j]);
                            streamStates.exportTo(writer);
                        }
                        if (this.dialog.effluentSummaryBox.isSelected()) {
                            this.progress.setMessage(Localization.translate("Creating effluent summary tables....")); //$NON-NLS-1$
                            if (writer instanceof ExcelReportWriter) {
                                writer.close();
                            }
                            writer.writeText(Localization.translate("Effluent Summary")); //$NON-NLS-1$
                            // Each effluent process gets its own subheading and table.
                            final UnitProcess[] effluents = this.dialog.units[j].getProcessesOfClass(ProcessEFFWW.class);
                            for (UnitProcess effluent : effluents) {
                                final EffluentSummaryModel effluentSummaryModel = new EffluentSummaryModel(effluent);
                                writer.writeSubheading(effluent.getShortName());
                                writer.writeDocument(effluentSummaryModel.toDataTable(null));
                            }
                        }
                    }
                    boolean writeProcesses = false;
                    // Process sections need the process box plus at least one of image, input
                    // parameters or output data.
                    if (this.dialog.processBox.isSelected() && (this.dialog.imageBox.isSelected() || this.dialog.inputParamsBox.isSelected() || this.dialog.outputDataBox.isSelected())) {
                        writeProcesses = true;
                    }
                    if (writeProcesses) {
                        // Grid slots are visited column by column; empty slots are null and
                        // skipped.
                        for (int x = 0; x < this.dialog.units[j].getColumns(); ++x) {
                            for (int y = 0; y < this.dialog.units[j].getRows(); ++y) {
                                if (this.dialog.units[j].unitProcesses[x][y] != null) {
                                    final UnitProcess process = this.dialog.units[j].unitProcesses[x][y];
                                    final String title = layoutName + "-" + process.getShortName(); //$NON-NLS-1$
                                    if (writer instanceof ExcelReportWriter) {
                                        writer.close();
                                    }
                                    writer.writeText(title);
                                    if (this.dialog.imageBox.isSelected()) {
                                    	this.dialog.writeProcessImage(this.progress, writer, process);
                                    }
                                    this.progress.setMessage(Localization.translate("Creating tables for") + " " + title + "....");
                                    if (this.dialog.inputParamsBox.isSelected()) {
                                    	this.dialog.writeInputParameters(writer, this.dialog.units[j].unitProcesses[x][y]);
                                    }
                                    // Output data also needs the layout to be solved, even when
                                    // the box is ticked.
                                    if (this.dialog.outputDataBox.isSelected() && this.dialog.units[j].isSolved()) {
                                    	this.dialog.writeOutputData(writer, process);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // For Excel and text output the file contents are completed here.
            writer.finish();
        }
        catch (final IOException e) {
            // The progress dialog is hidden before the error message so the message is not
            // covered.
            this.progress.setVisible(false);
            JOptionPane.showMessageDialog(this.dialog, Localization.translate("An I/O error has occurred."), //$NON-NLS-1$
            		Localization.translate("I/O Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            e.printStackTrace();
            return;
        }
        catch (final CancellationException e) {
            //do nothing
            return;
        }
        catch (final Exception e) {
            this.progress.setVisible(false);
            final String string = Localization.translate("An unknown error has occurred.") + "\n";
            final String message = string + Localization.translate("Contact Calnovia."); //$NON-NLS-1$
            JOptionPane.showMessageDialog(this.dialog, message, Localization.translate("Unknown Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            e.printStackTrace();
            return;
        }
        finally {
			// Runs on every path, including the early returns in the catch blocks. Only a
			// successful run reaches the open-after step below.
			this.progress.dispose();
        }
        if (this.openAfter) {
            try {
                final Desktop desktop = Desktop.getDesktop();
                // Desktop.open opens the file in its associated program; an IOException is treated
                // as having no association.
                desktop.open(this.file);
            }
            catch (IOException e) {
            	JOptionPane.showMessageDialog(this.dialog, Localization.translate("There is no program association for this type of file on this computer.  Cannot open file."),
            			Localization.translate("Open Error"), JOptionPane.ERROR_MESSAGE);
            }
            catch (final Exception e) {
            	e.printStackTrace();
            }
        }
    }

}
