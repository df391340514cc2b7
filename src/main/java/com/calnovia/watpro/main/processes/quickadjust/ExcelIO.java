/*
 * Moves Quick Adjust values between the toolbar panel and spreadsheet files, and both directions
 * use the column order process, variable, value, unit. exportToExcel writes one grid row per panel
 * component under a header row and saves it through a ReportSaver's writer. importFromExcel lets
 * the user pick an .xls or .xlsx file and a sheet, then reads from the second row down. Each row's
 * names, value and unit go to the panel's updateValue, and failing rows are gathered into one
 * ImportErrorsDialog.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;
import com.calnovia.watpro.report.ReportGrid;
import com.calnovia.watpro.report.ReportSaver;
import com.calnovia.watpro.report.ReportWriter;
import com.calnovia.watpro.utils.FileExtensionFilter;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.RememberingFileChooser;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

class ExcelIO {

   /**
    * Any exception from building, saving or writing the report is logged and not shown to the
    * user, and it ends the export.
    */
   static void exportToExcel(Window mainWindow, VariableListPanel panel, String layoutName) {
      try {
         String fileName;
         // Without a layout name the file is "QuickAdjust.xls"; a layout named "Main" gives
         // "Main_QuickAdjust.xls".
         if (layoutName == null)
            fileName = "QuickAdjust.xls";
         else
            fileName = layoutName + "_QuickAdjust.xls";
         ReportSaver saver = new ReportSaver(mainWindow, 0, fileName);
         ReportWriter exporter = saver.getExporter();
         // Four columns; cells are addressed as (column, row), and row 0 holds the headers.
         ReportGrid reportGrid = new ReportGrid(4);
         reportGrid.setHeaderCell(0, 0, Localization.translate("Process"), true);
         reportGrid.setHeaderCell(1, 0, Localization.translate("Variable"), true);
         reportGrid.setHeaderCell(2, 0, Localization.translate("Value"), true);
         reportGrid.setHeaderCell(3, 0, Localization.translate("Unit"), true);

         // The loop stops one short of the component count, so the panel's last component is not
         // exported; component i goes to grid row i + 1, below the headers.
         for (int i = 0; i < panel.getComponentCount() - 1; i++) {
            Component c = panel.getComponent(i);
            // A section item is written as a header cell in the Process column only, leaving the
            // other three columns empty.
            if (c instanceof QuickAdjustItem)
               reportGrid.setHeaderCell(0, i + 1, ((QuickAdjustItem)c).getText(), true);
            else if (c instanceof ProcessRow) {
               ProcessReference ref = ((ProcessRow)c).getBinding();
               ProcessVariable variable = ref.resolveVariable();
               if (ref.getProcess() != null)
                  reportGrid.setCell(0, i + 1, ref.getProcess().toString());
               reportGrid.setCell(1, i + 1, variable.toString());
               // Only the two quantity parameter types fill Value and Unit, with the value as
               // Double.toString text (2.5 becomes "2.5"); other variables leave both cells empty.
               if (variable instanceof QuantityParameter) {
                  QuantityParameter param = (QuantityParameter)variable;
                  reportGrid.setCell(2, i + 1, Double.toString(param.value));
                  reportGrid.setCell(3, i + 1, param.getLabel());
               }
               else if (variable instanceof SelectableQuantityParameter) {
                  SelectableQuantityParameter param = (SelectableQuantityParameter)variable;
                  reportGrid.setCell(2, i + 1, Double.toString(param.value));
                  reportGrid.setCell(3, i + 1, param.getLabel());
               }
            }
         }
         // The writer is finished only after the whole grid has been written.
         exporter.writeDocument(reportGrid);
         exporter.finish();
      }
      catch (Exception e) {
         Logger.getLogger(ExcelIO.class.getName()).log(Level.SEVERE, null, e);
      }
   }

   /**
    * The error flag is set only by an IOException while reading the workbook; problems within rows
    * are collected and shown together instead.
    */
   static void importFromExcel(Window mainWindow, VariableListPanel panel) {
      boolean error = false;
      RememberingFileChooser chooser = new RememberingFileChooser();
      FileExtensionFilter filter = new FileExtensionFilter();
      filter.addExtension("xls");
      filter.addExtension("xlsx");
      filter.setDescription(Localization.translate("Excel File"));
      chooser.setFileFilter(filter);
      int result = chooser.showOpenDialog(mainWindow);
      if (result == JFileChooser.APPROVE_OPTION) {
         File f = chooser.getSelectedFile();
         if (f == null) return;
         try {
            // WorkbookFactory chooses the .xls or .xlsx reader from the file's content, not from
            // its extension.
            Workbook book = WorkbookFactory.create(new FileInputStream(f));
            String[] names = new String[book.getNumberOfSheets()];
            for (int i = 0; i < names.length; i++)
               names[i] = book.getSheetName(i);
            int selectedIndex = 0;
            // With a single sheet no dialog is shown and sheet 0 is used; with several, an index
            // of -1 from the dialog makes the method return below without importing.
            if (names.length > 1) {
               SheetSelectionDialog dialog = new SheetSelectionDialog(mainWindow, names);
               dialog.showRelativeTo(mainWindow);
               selectedIndex = dialog.selectedIndex;
            }
            if (selectedIndex < 0) return;
            Sheet sheet = book.getSheetAt(selectedIndex);
            Row row;
            LinkedList errors = new LinkedList();
            rowError:
            for (int j = 1; (row = sheet.getRow(j)) != null; j++) {
               try {
                  String procName = row.getCell(0) == null ? null : row.getCell(0).getStringCellValue();
                  // An empty process name is treated the same as a missing one.
                  if (procName == null || procName.equals(""))
                     procName = null;
                  String varName = row.getCell(1) == null ? null : row.getCell(1).getStringCellValue();
                  // A row with neither name ends the import; a row with only a process name, such
                  // as an exported section header, is skipped.
                  if (varName == null || varName.equals("")) {
                     if (procName == null) break rowError;
                     else continue rowError;
                  }
                  double value;
                  try {
                     // A blank value cell becomes -1; a text cell makes getNumericCellValue throw,
                     // and the message uses the 1-based sheet row, so j = 3 is reported as row 4.
                     value = row.getCell(2) == null ? -1 : row.getCell(2).getNumericCellValue();
                  }
                  catch (Exception e) {
                     errors.add(Localization.translate("Error with row") + " " + (j + 1) + " --> " + Localization.translate("Could not convert value"));

                     continue rowError;
                  }
                  String unit = row.getCell(3) == null ? null : row.getCell(3).getStringCellValue();
                  // updateValue returns false when no panel row matches the names; the row is
                  // reported and the loop moves on to the next row.
                  if (!panel.updateValue(procName, varName, value, unit)) {
                     errors.add(Localization.translate("Not found: variable from row") + " " + (j + 1));
                  }
               }
               catch (Exception e) {
                  // Any other failure in a row, such as a number in a name column, is printed and
                  // reported, and the next row is still read.
                  e.printStackTrace();
                  errors.add(Localization.translate("Unknown error with row") + " " + (j + 1));
               }
            }
            // Errors are shown only after every row has been tried, all in one modal list.
            if (!errors.isEmpty()) {
               ImportErrorsDialog dialog = new ImportErrorsDialog(mainWindow, errors);
               dialog.pack();
               dialog.setLocationRelativeTo(mainWindow);
               dialog.setVisible(true);
            }
         }
         catch (IOException e) {
            Logger.getLogger(ExcelIO.class.getName()).log(Level.SEVERE, null, e);
            error = true;
         }
         // This message is shown only on the IOException path; a missing file or a cancelled sheet
         // choice has already returned without it.
         if (error)
            JOptionPane.showMessageDialog(mainWindow, Localization.translate("An error occurred while reading the file."),
                                          Localization.translate("Excel Reading Error"), JOptionPane.ERROR_MESSAGE);
      }
   }
}
