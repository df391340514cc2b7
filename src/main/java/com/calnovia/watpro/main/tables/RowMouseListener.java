package com.calnovia.watpro.main.tables;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A MouseListener that selects the row of a ProcessRowPanel when it is pressed.
 */
final class RowMouseListener extends MouseAdapter {
	private ProcessRowPanel row;
	/**
	 * Creates a new RowMouseListener.
	 * @param row The associated ProcessRowPanel
	 */
	RowMouseListener(ProcessRowPanel row) {
		this.row = row;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		// Filler rows (rowIndex -1) ignore presses. Selection reaches the summary panel through
		// RowSelectionModel.
		if(row.rowIndex >= 0)
			row.owner.table.getSelectionModel().setSelectionInterval(row.rowIndex, row.rowIndex);
	}
}
