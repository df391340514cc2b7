package com.calnovia.watpro.main.tables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selects the row of a ProcessRowPanel and shows the results of its process.
 */
final class RowButtonListener implements ActionListener {
	private ProcessRowPanel row;
	/**
	 * Creates a new RowButtonListener.
	 * @param row The ProcessRowPanel that corresponds to this row
	 */
	RowButtonListener(ProcessRowPanel row) {
		this.row = row;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Rows not tied to a table row skip selection. Selecting goes through RowSelectionModel,
		// which notifies the summary panel.
		if(row.rowIndex >= 0)
			row.owner.table.getSelectionModel().setSelectionInterval(row.rowIndex, row.rowIndex);
		// The button exists only for panels with a process, so process is non-null here.
		row.process.showResults();
	}
}
