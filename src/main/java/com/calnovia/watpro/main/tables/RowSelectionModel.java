package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.processes.UnitProcess;

import javax.swing.DefaultListSelectionModel;

/**
 * This model keeps track of mouse selections, then accordingly notifies the summary panel when something changes.
 */
final class RowSelectionModel extends DefaultListSelectionModel {
	/**
	 * This is false while TablePanel.selectProcess selects a row itself, so a programmatic
	 * selection is not sent back to the summary panel.
	 */
	private boolean selectionEnabled = true;
	private TablePanel panel;
	RowSelectionModel(TablePanel panel) {
		super();
		this.panel = panel;
	}
	public final void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}
	/**
	 * Performs a notification with the current selected row. It assumes there is only one selected row.
	 */
	private void notifySelection() {
		// Any failure, such as a row with no panel, is discarded so that the selection change
		// still completes.
		try {
			if(selectionEnabled) {
				int row = panel.table.getSelectedRow();
				if(row < 0)
					return;
				UnitProcess up = panel.getProcess(row);
				App.frame.showProcessTable(up);
			}
		} catch(Exception e) {
			// Swallow
		}
	}
	/* (non-Javadoc)
	 * @see javax.swing.DefaultListSelectionModel#setSelectionInterval(int, int)
	 */
	@Override
	public final void setSelectionInterval(int index0, int index1) {
		super.setSelectionInterval(index0, index1);
		// During a drag, notification waits for setValueIsAdjusting(false), so each gesture
		// notifies once.
		if(!this.getValueIsAdjusting()) {
			notifySelection();
		}
	}
	/* (non-Javadoc)
	 * @see javax.swing.DefaultListSelectionModel#setValueIsAdjusting(boolean)
	 */
	@Override
	public final void setValueIsAdjusting(boolean isAdjusting) {
		super.setValueIsAdjusting(isAdjusting);
		if(!isAdjusting)
			notifySelection();
	}
}
