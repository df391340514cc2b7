/*
 * Writes report content into a jxl workbook, one sheet at a time, with a row cursor that each
 * write call advances. A title from writeText opens a new sheet named after the title when no
 * sheet is current. close() only ends the current sheet, so the next title starts another one.
 * writeDocument places grid cells at the cursor, and writeImage anchors a PNG below it. Nothing
 * reaches the file until finish() writes and closes the workbook.
 */
package com.calnovia.watpro.report;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedList;

import javax.imageio.ImageIO;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import lombok.SneakyThrows;

/* ReportWriter that writes to Microsoft Excel documents. */
public final class ExcelReportWriter implements ReportWriter {

    /**
     * Formats are created once per writer and reused for every cell: dark red bold for titles,
     * blue bold for subheadings, bold for flagged grid cells, and the default number format for
     * numeric cells.
     */
    private WritableCellFormat headerFormat;
    private WritableCellFormat subheaderFormat;
    private WritableCellFormat boldFormat;
    private WritableCellFormat numberFormat;
    private WritableWorkbook workbook;
    private WritableSheet sheet;
    /**
     * Every sheet name used so far, checked by newSheet so that no two sheets share a name.
     */
    private LinkedList sheetNames;
    /**
     * Next free row on the current sheet; newSheet and close() reset it to 0.
     */
    private int row;
    /**
     * Sheet position passed to createSheet, so each new sheet is appended after the existing ones.
     */
    private int sheetCount;
    
    @SneakyThrows
    public ExcelReportWriter(final File filename) {
        this.headerFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.DARK_RED));
        this.subheaderFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLUE));
        this.boldFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
        this.numberFormat = new WritableCellFormat(NumberFormats.DEFAULT);
        this.sheetNames = new LinkedList();
        this.sheetCount = 0;
        // Only sets up the workbook; its contents are written to the file by finish().
        this.workbook = Workbook.createWorkbook(filename);
        this.sheet = null;
        this.row = 0;
    }
    
    @Override
    @SneakyThrows
    public final void writeDocument(final ReportGrid grid) {
        // A table written before any title still gets a sheet, named "Sheet 1".
        if (this.sheet == null) {
            this.newSheet("Sheet 1");
        }
        for (int i = 0; i < grid.getRowCount(); ++i) {
            for (int j = 0; j < grid.getColumnCount(); ++j) {
                // getCell takes the column first, so j is the column and i the grid row; each grid
                // row maps to the cursor row.
                final CellValue cv = grid.getCell(j, i);
                if (!cv.isEmpty()) {
                    // The flag is checked before numeric, so a flagged number is written as bold
                    // text rather than as a number.
                    if (cv.isFlagged()) {
                        final Label label = new Label(j, this.row, cv.toString(), this.boldFormat);
                        this.sheet.addCell(label);
                    }
                    else if (cv.isNumeric()) {
                        // Numeric cells are stored as real Excel numbers, so the spreadsheet can
                        // calculate with them.
                        final jxl.write.Number number = new jxl.write.Number(j, this.row, cv.getNumber(), this.numberFormat);
                        this.sheet.addCell(number);
                    }
                    else {
                        final Label label = new Label(j, this.row, cv.toString());
                        this.sheet.addCell(label);
                    }
                }
            }
            ++this.row;
        }
        // Leaves a blank row after the table. For example, a 3-row grid that starts at row 5 fills
        // rows 5 to 7 and leaves the cursor at 9.
        ++this.row;
    }
    
    @Override
    @SneakyThrows
    public final void writeImage(final BufferedImage img) {
        final ByteArrayOutputStream saveTo = new ByteArrayOutputStream();
        // The image is encoded to PNG bytes because WritableImage takes encoded image data rather
        // than a BufferedImage.
        ImageIO.write(img, "PNG", saveTo);
        final double height = img.getHeight();
        // Anchored at column 1 on the cursor row, with size given in cells: width is pixels/128
        // columns and height is pixels/17 rows. For example, a 640×340 image spans 5 columns and
        // 20 rows.
        this.sheet.addImage(new WritableImage(1.0, this.row, img.getWidth() / 128.0, height / 17.0, saveTo.toByteArray()));
        // The cursor skips the truncated row span plus one blank row, so for the 340-pixel image
        // it moves 21 rows.
        this.row += (int)(height / 17.0);
        ++this.row;
    }
    
    @Override
    public final void close() {
        // The workbook stays open. Clearing the sheet makes the next writeText open a fresh sheet
        // named after its text, and ReportWriterThread relies on this to give each section its own
        // sheet.
        this.sheet = null;
        this.row = 0;
    }
    
    private void newSheet(final String s) {
        // Excel sheet names are limited to 31 characters and may not contain '/', '[' or ']'
        String s2 = s;
        if (s2.indexOf('/') != -1) {
            s2 = s2.replace('/', '.');
        }
        if (s2.indexOf('[') != -1) {
            s2 = s2.replace('[', '(');
        }
        if (s2.indexOf(']') != -1) {
            s2 = s2.replace(']', ')');
        }
        // Truncation happens before the duplicate check, so the suffix loop works on a name that
        // is already at most 31 characters.
        if (s2.length() > 31) {
            s2 = s2.substring(0, 31);
        }
        String name = s2;
        int i = 1;
        // Duplicates get ".1.", ".2." and so on, each built from the cleaned base rather than the
        // previous try, so suffixes never pile up. A 31-character name seen twice becomes its
        // first 28 characters plus ".1.", which is still 31.
        while (this.sheetNames.contains(name)) {
            final String suffix = "." + i++ + ".";
            if (s2.length() + suffix.length() > 31) {
                name = s2.substring(0, 31 - suffix.length()) + suffix;
            }
            else {
                name = s2 + suffix;
            }
        }
        this.sheetNames.add(name);
        (this.sheet = this.workbook.createSheet(name, this.sheetCount)).getSettings().setDefaultColumnWidth(16);
        // Column 0 is widened because titles and row labels are written there.
        this.sheet.setColumnView(0, 25);
        this.row = 0;
        ++this.sheetCount;
    }
    
    @Override
    @SneakyThrows
    public final void writeText(final String text) {
        // Only when no sheet is current does the text also become the sheet name; otherwise it is
        // just a red header row.
        if (this.sheet == null) {
            this.newSheet(text);
        }
        final Label label = new Label(0, this.row, text, this.headerFormat);
        this.sheet.addCell(label);
        ++this.row;
    }
    
    @Override
    @SneakyThrows
    public final void writeSubheading(final String text) {
        // No sheet is opened here, so a writeText or writeDocument call must come first.
        final Label label = new Label(0, this.row, text, this.subheaderFormat);
        this.sheet.addCell(label);
        ++this.row;
    }
    
    @Override
    @SneakyThrows
    public final void finish() {
        // write() must come before close(); this is where the file contents are produced.
        this.workbook.write();
        this.workbook.close();
    }
    
}
