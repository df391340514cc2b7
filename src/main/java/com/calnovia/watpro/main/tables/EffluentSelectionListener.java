/*
 * Rebuilds the effluent summary table each time a different process is chosen in the panel's combo
 * box.
 */
package com.calnovia.watpro.main.tables;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EffluentSelectionListener implements ItemListener {

	private EffluentSummaryPanel panel;

	EffluentSelectionListener(EffluentSummaryPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		// Ignoring DESELECTED keeps one selection change from rebuilding the table twice.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			panel.rebuildTable();
		}
	}
}
