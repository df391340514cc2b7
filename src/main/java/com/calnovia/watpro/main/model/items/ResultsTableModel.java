/*
 * Holds a read-only grid of preformatted strings for the results table, computed once in the
 * constructor. Either axis may hold the streams (ProcessConnection) and the other the process
 * entries (ProcessEntry). The type of each row object decides which is which. Each cell is the
 * stream's state vector in slot tableType, formatted for the entry's id and unit. The same cells
 * feed the Swing table, the tab-delimited text from toString and the ReportGrid from toSheet.
 */
package com.calnovia.watpro.main.model.items;

import com.calnovia.watpro.report.ReportGrid;
import com.calnovia.watpro.main.ProcessConnection;
import com.calnovia.watpro.main.model.ProcessEntry;
import com.calnovia.watpro.main.processes.StateVector;

import javax.swing.table.AbstractTableModel;

/**
 * Represents the table model for the results dialog.
 *
 */
public final class ResultsTableModel extends AbstractTableModel {

    private Object[] rows = null;
    private Object[] columns = null;
    private String[][] cells = null;

    public ResultsTableModel(Object[] rows, Object[] columns, int tableType) {
        super();
        this.rows = rows;
        this.columns = columns;
        // cells is indexed as cells[row][column]. rows and columns must be non-null here, because
        // their lengths are read.
        cells = new String[rows.length][columns.length];
        for (int x = 0; x < cells.length; x++) {
            for (int y = 0; y < cells[x].length; y++) {
                ProcessConnection stream;
                ProcessEntry item;
                // A stream row means the columns are entries. For example, with rows as streams,
                // cells[x][y] is entry y's value in stream x.
                if (rows[x] instanceof ProcessConnection) {
                    stream = (ProcessConnection) rows[x];
                    item = (ProcessEntry) columns[y];
                } else {
                    item = (ProcessEntry) rows[x];
                    stream = (ProcessConnection) columns[y];
                }
                StateVector state = stream.getSlot(tableType);
                // A failed format prints the trace and marks only that cell "Error", so the rest
                // of the grid is still filled.
                try {
                    cells[x][y] = state.formatValue(item.getId(),
                            item.getUnit());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    cells[x][y] = "Error";
                }
            }
        }
    }

    /*
     * Provides access to the column item.
     *
     * @param column The column position.
     *
     * @return The column item (ProcessEntry or ProcessConnection).
     */
    public final Object getColumnItem(int column) {
        // The caller must pass an index within the column array.
        return columns[column];
    }

    @Override
    public final String getColumnName(int column) {
        // A missing or out-of-range column gets an empty header instead of an exception.
        if (columns == null || column >= columns.length) {
            return "";
        }
        if (columns[column] instanceof ProcessConnection) {
            ProcessConnection stream = (ProcessConnection) columns[column];
            // A stream header is two lines: the source's short name, then the stream name.
            return stream.getSource().
                    getShortName() + "\n" + stream.getName();
        } else if (columns[column] instanceof ProcessEntry) {
            try {
                ProcessEntry item = (ProcessEntry) columns[column];
                return item.getLabelWithNewline();
            } catch (Exception ex) {
                // If the entry's label fails, the trace is printed and the header falls back to
                // toString below.
                ex.printStackTrace();
            }
        }
        return columns[column].toString();
    }

    @Override
    public final int getRowCount() {
        if (rows == null) {
            return 0;
        }
        return rows.length;
    }

    @Override
    public final int getColumnCount() {
        if (columns == null) {
            return 0;
        }
        return columns.length;
    }

    @Override
    public final Object getValueAt(int row, int col) {
        // Only upper bounds are checked. With zero rows the first test already returns, so
        // cells[0] is never read on an empty grid.
        if (cells == null || row >= cells.length ||
                col >= cells[0].length) {
            return "";
        }
        return cells[row][col];
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /*
     * Returns the table data in a tab-delimited form.
     */
    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder();
        // The header line uses each column's toString with newlines turned into spaces, not
        // getColumnName. A leading tab aligns the labels over the data. For example, columns A and
        // B with row R give "\n\tA\tB\nR\t1\t2\n".
        s.append('\n'); // leading empty line

        // first line: column labels
        for (int i = 0; i < columns.length; i++) {
            s.append('\t');
            s.append(columns[i].toString().replace('\n', ' '));
        }
        s.append('\n');

        // following lines: data and row labels
        for (int i = 0; i < rows.length; i++) {
            s.append(rows[i]); // row label
            for (int j = 0; j < columns.length; j++) {
                s.append('\t');
                s.append(cells[i][j]);
            }
            s.append('\n');
        }
        return s.toString();
    }

    /*
     * Returns the data as a ReportGrid object.
     */
    public final ReportGrid toSheet() {
        // The grid gets one extra column for row labels. Coordinates are (column, row), so (0,0)
        // is the empty corner and row i, column j lands at (j+1, i+1).
        ReportGrid sheet = new ReportGrid(columns.length + 1);
        sheet.setCell(0, 0, "");

        // column labels
        for (int i = 0; i < columns.length; i++) {
            String columnLabel = columns[i].toString().replace('\n', ' ');
            sheet.setHeaderCell(i + 1, 0, columnLabel, true);
        }

        // row labels and data
        for (int i = 0; i < rows.length; i++) {
            sheet.setCell(0, i + 1, rows[i].toString());
            for (int j = 0; j < columns.length; j++) {
                sheet.setCell(j + 1, i + 1, cells[i][j].toString());
            }
        }

        return sheet;
    }
}
