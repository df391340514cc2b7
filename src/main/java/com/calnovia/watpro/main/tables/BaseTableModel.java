package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.report.ReportGrid;

import javax.swing.table.AbstractTableModel;

/**
 * data is [column][row]. When it is non-null it needs at least one column, because row counts read
 * data[0].
 */
abstract class BaseTableModel extends AbstractTableModel {
	// the values data[column][row] containing the data to display
	protected Object[][] data = null;
	protected final int minRowCount;
	public BaseTableModel(int minRowCount) {
		this.minRowCount = minRowCount;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		// Short tables are padded with blank rows up to minRowCount.
		if(data == null)
			return minRowCount;
		else
			return Math.max(data[0].length, minRowCount);
	}

	/**
	 * Gets the actual number of rows of data in the table, and does not reflect any extra blank rows which may appear in the table display.
	 * @return The number of data rows
	 */
	protected int getDataRowCount() {
		if(data == null)
			return 0;
		else
			return data[0].length;
	}

	public ReportGrid toDataTable(String[] rows) {
		ReportGrid table;
		int cols = this.getColumnCount();

		// With no row names, the header takes grid row 0 and data row i goes to grid row i + 1.
		if(rows == null) {
			table = new ReportGrid(cols);
			
			for(int i = 0; i < cols; i++)
				table.setHeaderCell(i, 0, this.getColumnName(i), true);
			for(int i = 0; i < this.getDataRowCount(); i++) {
				for(int j = 0; j < cols; j++)
					table.setCell(j, i + 1, this.getValueAt(i, j).toString());
			}
		} else {
			// One extra leading column holds the row names. rows needs at least getDataRowCount()
			// entries.
			table = new ReportGrid(cols+1);
			for(int i = 0; i < cols; i++)
				table.setHeaderCell(i + 1, 0, this.getColumnName(i), true);
			for(int i = 0; i < this.getDataRowCount(); i++) {
				table.setCell(0, i+1, rows[i]);
				for(int j = 0; j < cols; j++)
					table.setCell(j+1, i + 1, this.getValueAt(i, j).toString());
			}
		}
		
		return table;
	}

	/**
	 * Exports the data in the table as tab delineated text.
	 * @return The tab delineated text
	 */
	public String toText(String[] rows) {
		StringBuilder sb = new StringBuilder();
		
		if(rows == null) {
			for(int i = 0; i < this.getColumnCount(); i++) {
				// Tabs go only between fields here. The other branch starts each line with a tab,
				// which leaves the top-left cell empty.
				if(i > 0)
					sb.append('\t');
				sb.append(this.getColumnName(i).toString().replace('\n', ' '));
			}
			
			sb.append('\n');
			
			for(int i = 0; i < this.getDataRowCount(); i++) {
				for(int j = 0; j < this.getColumnCount(); j++) {
					if(j > 0)
						sb.append('\t');
					sb.append(this.getValueAt(i, j));
				}
				
				sb.append('\n');
			}		
		} else {
			for(int i = 0; i < this.getColumnCount(); i++) {
				sb.append('\t');
				sb.append(this.getColumnName(i).toString().replace('\n', ' '));
			}
			
			sb.append('\n');
			
			for(int i = 0; i < this.getDataRowCount(); i++) {
				sb.append(rows[i]);
				for(int j = 0; j < this.getColumnCount(); j++) {
					sb.append('\t');
					sb.append(this.getValueAt(i, j));
				}
				
				sb.append('\n');
			}		
		}
		
		return sb.toString();
	}
}
