/*
 * Switches the results table to the chosen category by handing the selected Category's index to
 * the table model's setMode.
 */
package com.calnovia.watpro.main.tables;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CategorySelectionListener implements ItemListener {

	private ProcessOutputSummaryPanel panel;

	CategorySelectionListener(ProcessOutputSummaryPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		// A combo box change fires DESELECTED for the old item, then SELECTED for the new one, so
		// acting on SELECTED alone sets the mode once.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			((ResultsTableModel) panel.table.getModel()).setMode(((Category) panel.categoryBox.getSelectedItem()).index);
		}
	}
}
