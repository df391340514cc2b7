package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.main.processes.UnitProcess;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.JTableHeader;

/**
 * This class is a panel to be displayed in the row header of a {@link com.calnovia.watpro.main.tables.TablePanel TablePanel}.
 * It has the look of a cell, then adds a button to the right to bring up the results screen for the process.
 */
final class ProcessRowPanel extends JPanel {
	private JLabel label; // displays text
	private JButton button; // summary button
	private CellBorder border; // special border, when appropriate
	/**
	 * A null process marks a filler row. A rowIndex of -1 ties the panel to no table row, and both
	 * listeners skip it.
	 */
	UnitProcess process = null;
	int rowIndex = -1;
	TablePanel owner;
	
	/**
	 * Creates a new ProcessRowPanel without a process.
	 */
	ProcessRowPanel(TablePanel owner) {
		super();
		this.owner = owner;
		
		buildUi();
	}
	
	/**
	 * Creates a new ProcessRowPanel for the given process and row.
	 */
	ProcessRowPanel(TablePanel owner, UnitProcess up, int rowIndex) {
		super();
		this.owner = owner;
		this.process = up;
		this.rowIndex = rowIndex;
		
		buildUi();
	}
	
	/**
	 * Creates and constructs the UI. This consists of a label and a button.
	 */
	private void buildUi() {
		// For the main panel, border layout, of course.
		this.setLayout(new BorderLayout());
		
		// Label in the center
		label = new JLabel();
		
		// make it match the header
		JTableHeader header = owner.table.getTableHeader();
		label.setOpaque(true);
		border = new CellBorder(this);
		label.setBorder(border);
		label.setForeground(header.getForeground());
		label.setBackground(header.getBackground());
		label.setFont(header.getFont());
		
		this.add(label, BorderLayout.CENTER);
		// Only add the button if it will work
		if(process != null) {
			label.setText(process.getShortName());
			
			// Show results button
			button = new JButton("...");
			button.setFocusable(false);
			button.addActionListener(new RowButtonListener(this));
			
			Dimension d = button.getPreferredSize();
			// The button keeps its default height and is narrowed to 20 px.
			d.width = 20;
			button.setPreferredSize(d);
			
			this.add(button, BorderLayout.EAST);
		}
		
		// Match the row height
		Dimension d = this.getPreferredSize();
		d.height = owner.table.getRowHeight();
		this.setPreferredSize(d);
		
		// Selecting the row when clicking the label
		label.addMouseListener(new RowMouseListener(this));
	}
	
	public final String getText() {
		return label.getText();
	}
	
	/**
	 * Looks at the underlying process and sees if it matches the specified UnitProcess.
	 * @param match The UnitProcess to match with the current UnitProcess
	 * @return true if they are the same process
	 */
	public final boolean matches(UnitProcess match) {
		// This compares identity, not equals.
		if(process == match)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the UnitProcess that is specified for this row panel.
	 * @return The associated process, returns null if not over a process.
	 */
	public final UnitProcess getProcess() {
		return process;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getMaximumSize()
	 */
	@Override
	public final Dimension getMaximumSize() {
		Dimension d = super.getMaximumSize();
		// Capping the height stops BoxLayout from stretching rows taller than table rows.
		d.height = owner.table.getRowHeight();
		return d;
	}
	
	@Override
	public final Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Because buildUi stores an already adjusted size, 10 is added on top of it. For example,
		// a base width of 100 is stored as 150 and reported as 160.
		d.width += 10;
		// Minimum width of 150
		if(d.width < 150)
			d.width = 150;
		
		return d;
	}
}
