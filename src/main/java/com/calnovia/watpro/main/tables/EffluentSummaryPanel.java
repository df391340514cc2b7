package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.processes.ProcessEFFWW;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.Localization;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays a table of final effluent results in comparison with regulations.
 */
public final class EffluentSummaryPanel extends TablePanel {

	private final JComboBox processBox;
	private final ItemListener selectionListener;

	public EffluentSummaryPanel() {
		super(Localization.translate("Final Effluent Summary"));

		// Build the control panel
		JPanel controlPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));

		//Process selection
		controlPnl.add(new JLabel(Localization.translate("Process") + " : "));
		processBox = new JComboBox<UnitProcess>();
		selectionListener = new EffluentSelectionListener(this);
		processBox.addItemListener(selectionListener);
		controlPnl.add(processBox);

		add(controlPnl, BorderLayout.NORTH);

		//Green/red cell background shading on rendering
		table.setDefaultRenderer(Object.class, new SummaryCellRenderer(this));
		// Shows an empty table until a grid is supplied.
		this.setSource(null);
	}

	/**
	 * Rebuilds the whole model from the selected process; with no selection it shows eight blank
	 * rows. The width is set again because setModel recreates the table columns.
	 */
	final void rebuildTable() {
		UnitProcess sourceProcess = (UnitProcess) processBox.getSelectedItem();
		if (sourceProcess != null) {
			table.setModel(new EffluentSummaryModel(sourceProcess));
		} else {
			table.setModel(new EffluentSummaryModel());	//display an empty table
		}
		table.getColumnModel().getColumn(0).setPreferredWidth(150);
	}

	@Override
	public final void setSource(PlantPanel pg) {
		// Adding the first item auto-selects it and would fire the listener. Detaching it avoids
		// repeated rebuilds; rebuildTable then runs exactly once.
		processBox.removeItemListener(selectionListener);
		processBox.removeAllItems();

		if (pg != null) {
			UnitProcess[] effProcs = pg.getProcessesOfClass(ProcessEFFWW.class);
			for (UnitProcess p : effProcs) {
				processBox.addItem(p);
			}
		}
		rebuildTable();
		processBox.addItemListener(selectionListener);
	}

	@Override
	public final void selectProcess(UnitProcess process) {
		// setSelectedItem would otherwise fire the listener and rebuild the model a second time.
		processBox.removeItemListener(selectionListener);
		processBox.setSelectedItem(process);
		rebuildTable();
		processBox.addItemListener(selectionListener);
	}
}
