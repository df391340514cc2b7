package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.Localization;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemListener;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays the unit process outputs, one row per process, for the
 * user-selected category.
 */
public final class ProcessOutputSummaryPanel extends TablePanel {

	/**
	 * Each index is passed to ResultsTableModel.setMode, and the combo box lists the categories in
	 * this array order.
	 */
	private Category[] categories = {
		new Category(this, Localization.translate("Disinfection Dose"), 0),
		new Category(this, Localization.translate("Ct Disinfection Parameter"), 1),
		new Category(this, Localization.translate("Pathogen"), 2),
		new Category(this, Localization.translate("Effluent Properties"), 3),
		new Category(this, Localization.translate("Effluent Ionic Species"), 4),
		new Category(this, Localization.translate("Effluent TTHM, Chlorite/Chlorate"), 5),
		new Category(this, Localization.translate("Effluent HAA"), 6)
	};
	final JComboBox categoryBox;
	private final ItemListener categoryListener;

	public ProcessOutputSummaryPanel() {
		super(Localization.translate("Process Output Summary"));

		// Build the control panel
		JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controlPanel.add(new JLabel(Localization.translate("Category") + " : "));
		// A non-empty array preselects the first category, so the cast in setSource never sees
		// null.
		categoryBox = new JComboBox(categories);
		categoryListener = new CategorySelectionListener(this);
		categoryBox.addItemListener(categoryListener);

		controlPanel.add(categoryBox);

		//Add the control panel to the top of the panel
		add(controlPanel, BorderLayout.NORTH);
	}

	//==============================================
	// Getters and Setters
	//==============================================
	@Override
	final void setSource(PlantPanel pg) {
		// The row header is rebuilt from scratch on every source change.
		rowHeader.removeAll();
		if (pg == null) {	//no grid: show an empty table
			// Empty model with 7 rows, matching the header padding below.
			table.setModel(new ResultsTableModel(7));
		} else {
			//Display process names along the row headers
			LinkedList<UnitProcess> processes = pg.getProcesses();
			for (int i = 0; i < processes.size(); i++) {
				rowHeader.add(new ProcessRowPanel(this, processes.get(i), i));
			}
			// If building the model fails, the table keeps its previous model while the row header
			// already lists the new processes.
			try {
				// Recreate the table model
				ResultsTableModel model = new ResultsTableModel(processes, 7);
				model.setMode(((Category) categoryBox.getSelectedItem()).index);
				table.setModel(model);
			} catch (Exception ex) {
				Logger.getLogger(ProcessOutputSummaryPanel.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		//Pad the row header up to 7 rows
		for (int i = rowHeader.getComponentCount(); i < 7; i++) {
			rowHeader.add(new ProcessRowPanel(this));
		}
	}
}
