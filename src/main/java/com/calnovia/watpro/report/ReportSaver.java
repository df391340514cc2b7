package com.calnovia.watpro.report;

import com.calnovia.watpro.utils.FileExtensionFilter;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.RememberingFileChooser;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * This class is used selecting format and a file for report objects saved elsewhere
 * Works with ReportWriter implementations
 */
public final class ReportSaver {

    /**
     * Stays null if the dialog is cancelled, an overwrite is declined or an exception is caught,
     * so callers must check getExporter() for null.
     */
    private ReportWriter exporter = null;

    /**
     * After a save is approved this holds the chosen path with any appended extension; openFile
     * opens it.
     */
    private File file;

    public ReportSaver(final Component parent) {
        // Offers all three formats, with Excel preselected.
        this(parent, new boolean[]{true, true, true}, "report.xls");
    }

    public ReportSaver(final Component parent, final int query, final String fileName) {
        // Offers only the Excel format.
        this(parent, new boolean[]{true, false, false}, fileName);
    }

    private ReportSaver(final Component parent, final boolean[] acceptedFileFormats, final String fileName) {

        // bring up the dialog for choosing file and format to save to
        final RememberingFileChooser dia = new RememberingFileChooser();
        // Set before the dialog so a cancelled dialog still leaves the default name here.
        file = new File(fileName);
        dia.setSelectedFile(file);
        FileFilter ff;

        // don't allow file types that don't support the necessary formatting
        final FileExtensionFilter txtFilter = new FileExtensionFilter("txt", Localization.translate("Plain Text Format"));
        // Array indices map 0 to xls, 1 to rtf and 2 to txt, the same codes used for fileType
        // below.
        if (acceptedFileFormats[2]) dia.addChoosableFileFilter(txtFilter);
        final FileExtensionFilter rtfFilter = new FileExtensionFilter("rtf", Localization.translate("Rich Text Format"));
        if (acceptedFileFormats[1]) dia.addChoosableFileFilter(rtfFilter);
        final FileExtensionFilter xlsFilter = new FileExtensionFilter("xls", Localization.translate("Excel Format"));
        // Excel becomes the current filter only when it is offered; otherwise the chooser keeps
        // its own default.
        if (acceptedFileFormats[0]) {
            dia.addChoosableFileFilter(xlsFilter);
            dia.setFileFilter(xlsFilter);
        }

        // Cancel or close returns with exporter still null.
        if (dia.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return;
        file = dia.getSelectedFile();
        try {

            // first check the file name to see if it has an extension we recognize
            String path = file.getCanonicalPath();
            // Compares the last four characters without regard to case, e.g. "C:\reports\data.XLS"
            // gives ".XLS" and type 0.
            String ext = path.substring(path.length()-4);
            byte fileType;
            if (ext.equalsIgnoreCase(".txt")) fileType = 2;
            else if (ext.equalsIgnoreCase(".rtf")) fileType = 1;
            else if (ext.equalsIgnoreCase(".xls")) fileType = 0;
            else {

                // doesn't have an extension we know, append one--which one depends
                // on the selection of the JFileChooser
                ff = dia.getFileFilter();
                // Compares by identity against the filter instances above; any other filter, such
                // as accept-all, falls through to Excel.
                if (ff == txtFilter) {
                    file = new File((path += ".txt"));
                    fileType = 2;
                } else if (ff == rtfFilter) {
                    file = new File((path += ".rtf"));
                    fileType = 1;
                } else {
                    file = new File((path += ".xls"));
                    fileType = 0;
                }
            }

            // check for overwrite
            if (file.exists()) {
                // Answering no returns with exporter null and nothing written.
                if (JOptionPane.showConfirmDialog(parent,
                    Localization.translate("File exists.  Overwrite?"),
                    Localization.translate("File Exists"),
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
            }

            // now allocate the right format ReportWriter to write to the file
            switch (fileType) {

                case 1:
                    exporter = new RtfReportWriter(file);
                    break;

                case 2:
                    exporter = new TextReportWriter(file);
                    break;

                // Type 0 and any other value get the Excel writer.
                default:
                    exporter = new ExcelReportWriter(file);
            }
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(parent, Localization.translate("An I/O error has occurred."),
                Localization.translate("I/O Error"), JOptionPane.ERROR_MESSAGE);
            // After an I/O error exporter stays null; other exceptions are only printed.
            ioe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void openFile(final Component parent) {
        // open the file now that it is written and closed
        final Desktop desktop = Desktop.getDesktop();
        try { desktop.open(file);
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(parent, Localization.translate("There is no program association for this type of file on this computer.  " +
                "Cannot open file."), Localization.translate("Open Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Get the exporter in order to write a report
     *
     * @return The ReportWriter Excel, RTF, or text file writer
     */
    public final ReportWriter getExporter() { return exporter; }
}
