/*
 * Builds a read-only four-column table that compares one process's first output stream with
 * effluent limits, using one row per regulated quantity plus section header rows. The constructor
 * that takes a process fills every row up front. For each quantity it gets the unit, fetches the
 * limit in that unit, reads the stream value, and stores the formatted limit and value along with
 * the comparison result wrapped in a ColumnEntry for the cell renderer. The no-argument
 * constructor gives an empty table. The accessors only read the filled array.
 */
package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.main.EffluentStandards;
import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.processes.StateVector;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Unit;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A Swing TableModel representing the effluent regulations summary.
 */
public class EffluentSummaryModel extends BaseTableModel {

	/**
	 * Header order must match the column index each row uses: name, limit, value, unit.
	 */
	private final String[] columnNames = {
		Localization.translate("Parameter"),
		Localization.translate("Criteria"),
		Localization.translate("Value"),
		Localization.translate("Unit")
	};

	/**
	 * Gives a blank eight-row table; every cell is null and shows as empty text through
	 * getValueAt.
	 */
	public EffluentSummaryModel() {
		super(8);
		data = new String[8][4];
	}

	/**
	 * Create a new Effluent summary table model for the specified process.
	 *
	 * @param source effluent process to display results from
	 */
	public EffluentSummaryModel(UnitProcess source) {
		// Rows 0, 4 and 11 hold headers and the other ten hold quantities; the array length is
		// what getRowCount reports.
		super(13);	//10 parameters and 3 section headers
		data = new Object[13][4];	//Create a two-dimensional data array for the results

		// Index 0 of the process's streams is the effluent being judged; every value below is read
		// from it.
		StateVector prevEffluent = source.getStreams()[0];
		EffluentStandards limits = source.getDiagram().getEffluentStandards();

		// If any lookup throws, filling stops at that row. Rows already set stay, later rows
		// remain null and display blank, and the error is only logged.
		try {
			//=====Disinfectants=====
			data[0][0] = new SectionHeader(Localization.translate("Disinfectants"));

			//Chlorine
			String name = Localization.translate("Effluent Chlorine");
			// Each quantity row follows one pattern: the same code gives both the unit and the
			// stream value, and the limit is fetched in that unit, so both sides compare on one
			// scale.
			Unit units = StateVector.unitsFor(1061);
			double limit = limits.getLimit("cl2", units);
			double value = prevEffluent.getValue(1061);

			data[1][0] = name;
			data[1][1] = WatproFileLoader.formatSignificant(limit, Settings.sigDigits);
			// Concentration rows pass when the value is at or below the limit, so 0.8 against 1.0
			// passes. A NaN on either side makes the comparison false, so the row fails.
			data[1][2] = new ColumnEntry(WatproFileLoader.formatSignificant(value, Settings.sigDigits), value <= limit);
			data[1][3] = units;

			//Chlorine Dioxide
			name = Localization.translate("Effluent Chlorine Dioxide");
			units = StateVector.unitsFor(1067);
			limit = limits.getLimit("clo2", units);
			value = prevEffluent.getValue(1067);

			data[2][0] = name;
			data[2][1] = WatproFileLoader.formatSignificant(limit, Settings.sigDigits);
			data[2][2] = new ColumnEntry(WatproFileLoader.formatSignificant(value, Settings.sigDigits), value <= limit);
			data[2][3] = units;

			//Chloramines
			name = Localization.translate("Effluent Chloromines");
			units = StateVector.unitsFor(1073);
			limit = limits.getLimit("nh2cl", units);
			value = prevEffluent.getValue(1073);

			data[3][0] = name;
			data[3][1] = WatproFileLoader.formatSignificant(limit, Settings.sigDigits);
			data[3][2] = new ColumnEntry(WatproFileLoader.formatSignificant(value, Settings.sigDigits), value <= limit);
			data[3][3] = units;

			//=====DBPs=====
			data[4][0] = new SectionHeader(Localization.translate("DBPs"));

			//TTHM
			name = Localization.translate("TTHMs");
			units = StateVector.unitsFor(1023);
			limit = limits.getLimit("tthm", units);
			value = prevEffluent.getValue(1023);

			data[5][0] = name;
			data[5][1] = WatproFileLoader.formatSignificant(limit, Settings.sigDigits);
			data[5][2] = new ColumnEntry(WatproFileLoader.formatSignificant(value, Settings.sigDigits), value <= limit);
			data[5][3] = units;

			//HAA5s
			name = Localization.translate("HAA5s");
			units = StateVector.unitsFor(1028);
			limit = limits.getLimit("haa5", units);
			value = prevEffluent.getValue(1028);

			data[6][0] = name;
			data[6][1] = WatproFileLoader.formatSignificant(limit, Settings.sigDigits);
			data[6][2] = new ColumnEntry(WatproFileLoader.formatSignificant(value, Settings.sigDigits), value <= limit);
			data[6][3] = units;

			//Chlorite
			name = Localization.translate("Chlorite");
			units = StateVector.unitsFor(1034);
			limit = limits.getLimit("chlorite", units);
			value = prevEffluent.getValue(1034);

			data[7][0] = name;
			data[7][1] = WatproFileLoader.formatSignificant(limit, Settings.sigDigits);
			data[7][2] = new ColumnEntry(WatproFileLoader.formatSignificant(value, Settings.sigDigits), value <= limit);
			data[7][3] = units;

			//=====Giardia=====
			//Total Giardia log reduction
			name = Localization.translate("Total Giardia Reduction");
			units = StateVector.unitsFor(1036);
			double minReq = limits.getLimit("giardiaReduction", units);
			// If no log-reduction requirement is configured (NaN), the minimum falls back to a
			// value carried on the stream itself.
			if (Double.isNaN(minReq)) {
				minReq = prevEffluent.getValue(1106);
			}
			// The total reduction is the sum of two separate stream entries.
			value = prevEffluent.getValue(1036) + prevEffluent.getValue(1038);

			data[8][0] = name;
			data[8][1] = WatproFileLoader.formatSignificant(minReq, Settings.sigDigits);
			// Reduction rows pass when the value is at or above the minimum, the reverse of the
			// concentration rows, so 3.5 against 3.0 passes. If the fallback is also NaN, the row
			// fails.
			data[8][2] = new ColumnEntry(WatproFileLoader.formatSignificant(value, Settings.sigDigits), value >= minReq);
			data[8][3] = units;
			//=====Viruses=======
			//Total virus log reduction
			name = Localization.translate("Total Virus Reduction");
			units = StateVector.unitsFor(1047);
			minReq = limits.getLimit("virusReduction", units);
			if (Double.isNaN(minReq)) {
				minReq = prevEffluent.getValue(1105);
			}
			value = prevEffluent.getValue(1047) + prevEffluent.getValue(1049);

			data[9][0] = name;
			data[9][1] = WatproFileLoader.formatSignificant(minReq, Settings.sigDigits);
			data[9][2] = new ColumnEntry(WatproFileLoader.formatSignificant(value, Settings.sigDigits), value >= minReq);
			data[9][3] = units;
			//=====Crypto=====
			//Total Crypto log reductions
			name = Localization.translate("Total Crypto Reduction");
			units = StateVector.unitsFor(1114);
			minReq = limits.getLimit("cryptoReduction", units);
			if (Double.isNaN(minReq)) {
				minReq = prevEffluent.getValue(1127);
			}
			value = prevEffluent.getValue(1114) + prevEffluent.getValue(1116);

			data[10][0] = name;
			data[10][1] = WatproFileLoader.formatSignificant(minReq, Settings.sigDigits);
			data[10][2] = new ColumnEntry(WatproFileLoader.formatSignificant(value, Settings.sigDigits), value >= minReq);
			data[10][3] = units;

			//=====Turbidity=====
			data[11][0] = new SectionHeader(Localization.translate("Turbidity"));

			//Turbidity
			name = Localization.translate("Turbidity");
			units = StateVector.unitsFor(1002);
			limit = limits.getLimit("turbidity", units);
			value = prevEffluent.getValue(1002);

			data[12][0] = name;
			data[12][1] = WatproFileLoader.formatSignificant(limit, Settings.sigDigits);
			data[12][2] = new ColumnEntry(WatproFileLoader.formatSignificant(value, Settings.sigDigits), value <= limit);
			data[12][3] = units;

		} catch (Exception ex) {
			Logger.getLogger(EffluentSummaryModel.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public int getColumnCount() {
		// Fixed at four to match columnNames and the width of every data row.
		return 4;
	}

	@Override
	public int getRowCount() {
		// Thirteen for a process model, eight for the empty one.
		return data.length;
	}

	@Override
	public final int getDataRowCount() {
		// Guards against an unset array by reporting no data rows.
		if (data == null) {
			return 0;
		}
		return data.length;
	}

	@Override
	public Object getValueAt(int row, int col) {
		// Null cells, such as the unused columns of header rows and rows left unfilled after an
		// error, are returned as empty strings.
		if (data[row][col] == null) {
			return "";
		}
		return data[row][col];
	}

	@Override
	public String getColumnName(int index) {
		return columnNames[index];
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// The table is for display only, so no cell can be edited.
		return false;
	}
}
