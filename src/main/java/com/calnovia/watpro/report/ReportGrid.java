/*
 * Holds report table text as columns of CellValue objects, one list per column, all grown together
 * so every column has the same number of rows. Producers fill it with setCell and setHeaderCell.
 * Report writers read it back through getRowCount, getColumnCount, getCell and getText, or as an
 * iText Table from toTable for RTF output.
 */
package com.calnovia.watpro.report;

import com.lowagie.text.Cell;
import com.lowagie.text.Table;

import lombok.SneakyThrows;

import java.awt.Color;
import java.util.ArrayList;

/* A grid of CellValue objects for a report table. */
public final class ReportGrid {

    /**
     * Light grey background used by toTable for flagged cells.
     */
    private static Color HEADER_COLOR;
    /**
     * There is one list per column. putCell keeps every list the same length.
     */
    private ArrayList[] columns;
    
    static {
        HEADER_COLOR = new Color(192, 192, 192);
    }
    
    /**
     * The column count is fixed here. getRowCount reads column 0, so a grid needs at least one
     * column.
     */
    public ReportGrid(final int numColumns) {
        this.columns = new ArrayList[numColumns];
        for (int i = 0; i < this.columns.length; ++i) {
            this.columns[i] = new ArrayList();
        }
    }
    
    public final void setCell(final int col, final int row, final String text) {
        putCell(col, row, text, false, 1);
    }
    
    public final void setHeaderCell(final int col, final int row, final String text, final boolean header) {
        // Header cells are stored flagged, which writers render as bold (Excel) or grey header
        // cells (RTF).
        putCell(col, row, text, true, 1);
    }
    
    private void putCell(final int col, int row, String text, boolean flagged, int level) {
    	// Fill any empty cells with blank non-flagged cells
    	for (int i = 0; i < columns.length; i++) {
    		// Pads every column up to row+1 entries with blank cells. Setting (2, 5) in an empty
    		// 3-column grid gives each column 6 blanks before cell (2, 5) is set; writing a lower
    		// row later adds nothing.
    		for (int j = columns[i].size(); j <= row; j++) {
    			columns[i].add(new CellValue());
    		}
    	}
    	
    	// The existing CellValue is changed in place, so writing a cell twice keeps only the last
    	// text.
    	CellValue cv = (CellValue)columns[col].get(row);
    	cv.setValue(text, flagged, level);
    }
    
    public final int getRowCount() {
        // Column 0 stands for every column because putCell keeps all lengths equal.
        return this.columns[0].size();
    }
    
    public final int getColumnCount() {
        return this.columns.length;
    }
    
    public final CellValue getCell(final int col, final int row) {
        return (CellValue)this.columns[col].get(row);
    }
    
    @SneakyThrows
    public final Table toTable() {
        final Table table = new Table(this.columns.length);
        table.setAutoFillEmptyCells(true);
        for (int i = 0; i < this.columns.length; ++i) {
            // Cells are added by row j and column i. Flagged cells become grey header cells, and
            // each cell spans as many columns as its level.
            for (int j = 0; j < this.getRowCount(); ++j) {
                final CellValue cv = this.getCell(i, j);
                final Cell cell = new Cell(cv.toString());
                if (cv.isFlagged()) {
                    cell.setBackgroundColor(ReportGrid.HEADER_COLOR);
                    cell.setHeader(true);
                }
                cell.setColspan(cv.getLevel());
                table.addCell(cell, j, i);
            }
        }
        table.setAlignment(123456789);
        return table;
    }
    
    public final String getText(final int col, final int row) {
        return this.getCell(col, row).toString();
    }
}
