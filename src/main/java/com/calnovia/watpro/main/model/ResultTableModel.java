package com.calnovia.watpro.main.model;

import com.calnovia.watpro.report.ReportGrid;

import javax.swing.table.AbstractTableModel;

/**
 * Model suitable for representing the results of a model run.
 * In other words, a table of time series data.
 */
final class ResultTableModel extends AbstractTableModel
{
    /** Headers for each column */
    private Object[] columnNames = null;

    /** Columns of cells of data */
    private String[][] cellValues = null;

    /**
     * Create a new table model from the given arrays.
     * The columns of values must be of equal length.
     */
    public ResultTableModel(ResultPanel parent, Object[] headers, String[][] values) {
        // The arrays are kept by reference, so later changes to them show in the table.
        columnNames = headers;
        cellValues = values;
    }

    public final String getColumnName(int col) {
        if (columnNames == null || col >= columnNames.length)
            return "";
        else
            return columnNames[col].toString();
    }

    public final int getRowCount() {
        // The row count comes from the first column. An empty times array gives 0 rows.
        if (cellValues == null)
            return 0;
        else
            return cellValues[0].length;
    }

    public final int getColumnCount() {
        if (columnNames == null)
            return 0;
        else return columnNames.length;
    }

    public final Object getValueAt(int row, int col) {
        // Cells are stored column-major, so the lookup is col then row. Out-of-range positions
        // yield an empty string.
        if (cellValues == null  ||  row >= cellValues[0].length  ||  col >= cellValues.length)
            return "";
        else
            return cellValues[col][row];
    }

    public final boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Create a tab-delimited String of all data in the table, including headers.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < columnNames.length; ++c) {
            // Line breaks become spaces so each header stays on the single header line. Every
            // cell, including the last, is followed by a tab.
            sb.append(columnNames[c].toString().replace('\n',' '));  //  Delete any line breaks
            sb.append('\t');
        }
        sb.append('\n');

        for (int r = 0; r < getRowCount(); ++r) {
            for (int c = 0; c < getColumnCount(); ++c) {
                sb.append(getValueAt(r, c).toString());
                sb.append('\t');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Creates a new grid of Strings by filling in the headers and the data.
     */
    public final ReportGrid toDataTable()
    {
        // Grid row 0 holds the headers, so data row r is written to grid row r + 1.
        ReportGrid result = new ReportGrid(columnNames.length);
        for (int c = 0; c < columnNames.length; ++c)
            result.setCell(c, 0, columnNames[c].toString().replace('\n',' '));

        for (int r = 0; r < getRowCount(); ++r)
            for (int c = 0; c < getColumnCount(); ++c)
                result.setCell(c, r + 1, getValueAt(r, c).toString());
        return result;
    }

}
