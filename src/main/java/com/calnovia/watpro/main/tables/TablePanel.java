package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.report.ReportGrid;
import com.calnovia.watpro.utils.MultiLineTableHeader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * This is the base class for displays which show a list of multi-column data.
 * A JTable is surrounded by a scroll pane and a special row header panel on the left.
 */
public abstract class TablePanel extends TitledPanel {
	/**
	 * The table is the main part, showing all the data.
	 */
	protected final JTable table;
	/**
	 * The scroll pane surrounds the table. It is used to create a special row header, which corresponds to a process.
	 */
	private final JScrollPane scrollPane;
	/**
	 * This is the row header for the table.
	 * <p>
	 * Its components are {@link com.calnovia.watpro.main.tables.ProcessRowPanel ProcessRowPanels}, one per table row, laid out with a vertical BoxLayout.
	 */
	protected final JPanel rowHeader;
	
	/**
	 * This is kept so that selectProcess can mute notifications while it selects a row itself.
	 */
	private final RowSelectionModel selectionModel;
	
	/**
	 * Creates the TablePanel with its title.
	 * 
	 * @param title The title which is shown above the data table.
	 */
	public TablePanel(String title) {
		super(title);

		this.setLayout(new BorderLayout());
		
		table = new JTable();
		selectionModel = new RowSelectionModel(this);
		table.setSelectionModel(selectionModel);
		// Single selection matches RowSelectionModel, which reads only one selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		scrollPane = new JScrollPane(table);
		
		rowHeader = new JPanel();
		rowHeader.setLayout(new BoxLayout(rowHeader, BoxLayout.Y_AXIS));
		// Row-header component i must match table row i. getProcess and selectProcess index both
		// by the same number.
		scrollPane.setRowHeaderView(rowHeader);
		
		// The preferred viewport is kept tiny so that the surrounding layout, not the table,
		// decides the size.
		table.setPreferredScrollableViewportSize(new Dimension(10, 10));
		
		this.add(scrollPane, BorderLayout.CENTER);
		
		MultiLineTableHeader header = new MultiLineTableHeader(table.getColumnModel());
		// Column names contain "\n", and this header draws them as separate lines.
		table.setTableHeader(header);
	}
	
	/**
	 * Gets the table as tab delineated text.
	 * @return This will include the data table as well as the process names from the row header panel
	 */
	public final String getTableText() {
		return ((BaseTableModel) table.getModel()).toText(this.getRowNames());
	}

	private String[] getRowNames() {
		Component[] comps = this.rowHeader.getComponents();
		// null means the exports leave out the row-name column.
		if(comps == null || comps.length == 0)
			return null;
		String[] rowNames = new String[comps.length];
	
		for(int i = 0; i < rowNames.length; i++)
			rowNames[i] = ((ProcessRowPanel) comps[i]).getText();

		return rowNames;
	}

	/**
	 * Gets the UnitProcess of the given row from the row header.
	 * @param row The row to get the process for
	 */
	public final UnitProcess getProcess(int row) {
		Component[] comps = this.rowHeader.getComponents();

		// A row with no matching panel throws here. RowSelectionModel discards that.
		return ((ProcessRowPanel) comps[row]).getProcess();
	}
	
	/**
	 * Selects the row of the given process in the table.
	 */
	public void selectProcess(UnitProcess process) {
		// Avoid notifying the summary panel of this selection
		this.selectionModel.setSelectionEnabled(false);
		
		Component[] comps = this.rowHeader.getComponents();
		
		for(int i = 0; i < comps.length; i++) {
			ProcessRowPanel prp;
			if(comps[i] instanceof ProcessRowPanel && (prp = (ProcessRowPanel) comps[i]).matches(process)) {
				// This selection would normally notify the summary panel, which is why
				// notification is off.
				table.setRowSelectionInterval(i, i); // row is selected
				
				// Scrolls to the row
				Rectangle rectangle = table.getCellRect(i, 0, true); 
				table.scrollRectToVisible(rectangle);
				break;
			}
		}
		
		this.selectionModel.setSelectionEnabled(true);
	}
	
	@Override
	final ReportGrid toDataTable() {
		return ((BaseTableModel) table.getModel()).toDataTable(this.getRowNames());
	}
}
