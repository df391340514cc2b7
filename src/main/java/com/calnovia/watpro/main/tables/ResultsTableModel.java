package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.model.ProcessValue;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.processes.EmptyOutputProcess;
import com.calnovia.watpro.main.processes.ProcessParameter;
import com.calnovia.watpro.main.processes.StateVector;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.Unit;

import java.util.LinkedList;

/**
 * This class is a table model used to display the results of the simulation, one row per process.
 * <p>
 * There are seven possible modes (0 to 6). Modes 0, 1 and 2 show computed values from the balance set of each process, while modes 3 to 6 show values from the product stream of each process.
 */
public final class ResultsTableModel extends BaseTableModel {
	// value containers to display
	private static ProcessValue[] primaryColumns = ProcessValues.getTimeValues();
	/**
	 * The column sets are static, so every instance shares the same column order. Each mode from 0
	 * to 6 picks one of these arrays in the order they are declared here.
	 */
	private static ProcessValue[] secondaryColumns = ProcessValues.getCtValues();
	private static ProcessValue[] tertiaryColumns = ProcessValues.getReductionAndCumulativeValues();
	private static ProcessParameter[] inputColumns = StateVector.inputStates();
	private static ProcessParameter[] hardnessColumns = StateVector.hardnessStates();
	private static ProcessParameter[] byproductColumns = StateVector.byproductStates();
	private static ProcessParameter[] haaColumns = StateVector.haaStates();
	
	// the row names
	private String[] rowNames = null;
	// the precalculated values for each possible column set
	private double[][] primaryValues = null;
	/**
	 * All value arrays are indexed [column][row], with one row per process in list order.
	 */
	private double[][] secondaryValues = null;
	private double[][] tertiaryValues = null;
	private double[][] inputValues = null;
	private double[][] hardnessValues = null;
	private double[][] byproductValues = null;
	private double[][] haaValues = null;
	
	// the current mode
	private int mode = 0;
	/**
	 * Sets the mode, which determines which of the seven column sets is shown.
	 * @param mode The new mode
	 */
	public final void setMode(int mode) {
		// The column count and names depend on the mode, so a structure change is fired instead of
		// a data change. This makes the JTable rebuild its columns.
		this.mode = mode;
		fireTableStructureChanged();
	}
	
	/**
	 * A constructor which takes a list of processes.
	 * @param processes The list of processes whose values are put into the table
	 * @param mode Ignored
	 */
	public ResultsTableModel(LinkedList processes, int mode) {
		// The table shows at least seven rows. Rows past the data are blank padding.
		super(7); // guarantee at least seven lines in the table
		primaryValues = new double[primaryColumns.length][processes.size()];
		secondaryValues = new double[secondaryColumns.length][processes.size()];
		tertiaryValues = new double[tertiaryColumns.length][processes.size()];
		inputValues = new double[inputColumns.length][processes.size()];
		hardnessValues = new double[hardnessColumns.length][processes.size()];
		byproductValues = new double[byproductColumns.length][processes.size()];
		haaValues = new double[haaColumns.length][processes.size()];
		rowNames = new String[processes.size()];
		
		for(int i = 0; i < processes.size(); i++) {
			UnitProcess p = (UnitProcess) processes.get(i);
			// These are read for every process. For an EmptyOutputProcess they are replaced: its
			// balance columns show "-" and its first stream is used instead.
			ProcessValues values = p.getBalanceSets()[0];
			StateVector sv = p.getProductStream(1, 0);
			if(p instanceof EmptyOutputProcess) {
				values = null;
				sv = p.getStreams()[0];
			}
			
			rowNames[i] = p.getShortName();
			
			// NaN marks a missing value, and getValueAt shows it as "-".
			if(values == null) {
				for(double[] v : primaryValues)
					v[i] = Double.NaN;
				for(double[] v : secondaryValues)
					v[i] = Double.NaN;
				for(double[] v : tertiaryValues)
					v[i] = Double.NaN;
			}
			else {
				for(int j = 0; j < primaryValues.length; j++)
					primaryValues[j][i] = values.getComputedValue(primaryColumns[j].getCode());
				for(int j = 0; j < secondaryValues.length; j++)
					secondaryValues[j][i] = values.getComputedValue(secondaryColumns[j].getCode());
				for(int j = 0; j < tertiaryValues.length; j++)
					tertiaryValues[j][i] = values.getComputedValue(tertiaryColumns[j].getCode());
			}
			// When there is no stream, these rows keep the array default of 0.0, so they display
			// as 0.
			if(sv != null) {
				for(int j = 0; j < inputValues.length; j++)
					inputValues[j][i] = sv.getValue(inputColumns[j].getCode());
				for(int j = 0; j < hardnessValues.length; j++)
					hardnessValues[j][i] = sv.getValue(hardnessColumns[j].getCode());
				for(int j = 0; j < byproductValues.length; j++)
					byproductValues[j][i] = sv.getValue(byproductColumns[j].getCode());
				for(int j = 0; j < haaValues.length; j++)
					haaValues[j][i] = sv.getValue(haaColumns[j].getCode());
			}
		}
	}
	
	/**
	 * Creates an empty model.
	 * @param mode Ignored
	 */
	public ResultsTableModel(int mode) {
		// No arrays are allocated here, so getValueAt returns "" for every cell and there are
		// seven blank rows.
		super(7);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public final int getRowCount() {
		if(rowNames == null)
			return minRowCount;
		else
			return Math.max(rowNames.length, minRowCount);
	}
	
	/* (non-Javadoc)
	 * @see com.calnovia.watpro.main.tables.BaseTableModel#getDataRowCount()
	 */
	@Override
	public final int getDataRowCount() {
		if(rowNames == null)
			return 0;
		else
			return rowNames.length;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public final int getColumnCount() {
		// Any mode outside 0 to 6 reports five columns.
		switch(mode) {
			case 0:
				return primaryColumns.length;
			case 1:
				return secondaryColumns.length;
			case 2:
				return tertiaryColumns.length;
			case 3:
				return inputColumns.length;
			case 4:
				return hardnessColumns.length;
			case 5:
				return byproductColumns.length;
			case 6:
				return haaColumns.length;
		}
			
		return 5;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public final String getColumnName(int columnIndex) {
		Object column = null;
		switch(mode) {
			case 0:
				column = primaryColumns[columnIndex];
				break;
			case 1:
				column = secondaryColumns[columnIndex];
				break;
			case 2:
				column = tertiaryColumns[columnIndex];
				break;
			case 3:
				column = inputColumns[columnIndex];
				break;
			case 4:
				column = hardnessColumns[columnIndex];
				break;
			case 5:
				column = byproductColumns[columnIndex];
				break;
			case 6:
				column = haaColumns[columnIndex];
				break;
		}
		
		String columnName = ""; // base string
		Unit columnUnit = null; // unit for the column
		// Settings.unitSet 1 selects the max unit or tertiary value. Any other setting uses the
		// min unit or secondary value.
		if(column instanceof ProcessValue) { // for process values
			columnUnit = ((ProcessValue) column).getUnitMin();
			if(Settings.unitSet == 1)
				columnUnit = ((ProcessValue) column).getUnitMax();
			columnName = column.toString(); // append ProcessValue text
		} else if(column instanceof ProcessParameter) { // for parameters
			columnUnit = ((ProcessParameter) column).getSecondaryUnit();
			if(Settings.unitSet == 1)
				columnUnit = ((ProcessParameter) column).getTertiaryUnit();
			columnName = column.toString(); // append parameter text
		}

		// The header is two lines joined by "\n", for example "Name\n(unit)". MultiLineTableHeader
		// shows both lines, and text exports replace the newline with a space.
		return columnName + "\n(" + columnUnit + ")";
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 */
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		double[][] values = null;
		switch(mode) {
			case 0:
				values = primaryValues;
				break;
			case 1:
				values = secondaryValues;
				break;
			case 2:
				values = tertiaryValues;
				break;
			case 3:
				values = inputValues;
				break;
			case 4:
				values = hardnessValues;
				break;
			case 5:
				values = byproductValues;
				break;
			case 6:
				values = haaValues;
				break;
		}

		// Padding rows and the empty model give "". The length is checked on the requested column
		// only.
		if(values == null || rowIndex >= values[columnIndex].length)
			return ""; // base case of rows
		double value = values[columnIndex][rowIndex]; // real value
		if(Double.isNaN(value))
			return "-";
		else { // round value to x places and format
			// The value is rounded by formatting and parsing it back, so the cell holds a Double
			// rather than text.
			value = Double.parseDouble(WatproFileLoader.formatSignificant(
					values[columnIndex][rowIndex], Settings.sigDigits));
			return value;
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		
		// The header starts with a tab so that it lines up above the row-name column.
		for(int i = 0; i < this.getColumnCount(); i++) {
			sb.append('\t');
			sb.append(this.getColumnName(i).toString().replace('\n', ' '));
		}
		sb.append('\n');
		for(int i = 0; i < this.getDataRowCount(); i++) {
			sb.append(rowNames[i]);
			for(int j = 0; j < this.getColumnCount(); j++) {
				sb.append('\t');
				sb.append(this.getValueAt(i, j));
			}
			sb.append('\n');
		}
		
		return sb.toString();
	}
}
