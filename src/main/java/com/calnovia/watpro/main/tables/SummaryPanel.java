package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.IconButton;
import com.calnovia.watpro.utils.Localization;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * This class provides the UI for the result summary panel.
 * <p>
 * It shows a title bar with export, copy and hide buttons above the
 * effluent summary and the process output summary tables.
 */
public final class SummaryPanel extends JPanel {
	// This is the title given to the output summary
	static final String title = Localization.translate("Output Summary");
	// buttons to export and copy the data
	private final IconButton exportButton;
	/**
	 * These fields are package-private so that ExportListener and CopyListener can read both
	 * tables.
	 */
	private final IconButton copyButton;
	final EffluentSummaryPanel leftPanel;
	final ProcessOutputSummaryPanel rightPanel;
	
	/*
	 * The UI of the title bar is set up, and the effluent summary and process output summary panels are added below it.
	 */
	public SummaryPanel() {
		// Sets the main overall border layout
		this.setLayout(new BorderLayout());
		this.setBorder(new EtchedBorder());
		
		JPanel topBar = new JPanel();
		
		// Sets the border and layout of the title bar
		topBar.setBorder(new EmptyBorder(5, 5, 5, 5));
		topBar.setLayout(new BoxLayout(topBar, BoxLayout.X_AXIS));
		topBar.add(new JLabel(title));
		// A fixed gap keeps the buttons off the title label.
		topBar.add(Box.createRigidArea(new Dimension(10, 5)));
		
		exportButton = new IconButton(
				"Resources/Export-Data.png", Localization
						.translate("Export Data"), "EXPORT",
				null);
		exportButton.addActionListener(new ExportListener(this));
		topBar.add(exportButton);
		
		topBar.add(Box.createRigidArea(new Dimension(3, 5)));
		
		copyButton = new IconButton(
				"Resources/Copy.png", Localization
						.translate("Copy Table to Clipboard"), "COPY",
				null);
		copyButton.addActionListener(new CopyListener(this));
		topBar.add(copyButton);
		
		topBar.add(Box.createHorizontalGlue());
		
		// Sets the size of the button that hides the table
		JButton toggle = new JButton(new ImageIcon(
				ComponentUtils.resolveResourcePath("Resources/close.gif")));
		// ToggleListener ignores the action command and always toggles through App.frame.
		toggle.setActionCommand("TOGGLE_TABLE");
		toggle.addActionListener(new ToggleListener(this));
		
		toggle.setFocusable(false);
		toggle.setDefaultCapable(false);
		// Equal preferred and maximum sizes keep BoxLayout from stretching the small close button.
		toggle.setPreferredSize(new Dimension(14, 14));
		toggle.setMaximumSize(new Dimension(14, 14));
		
		topBar.add(toggle);
		
		this.add(topBar, BorderLayout.NORTH);
		
		JPanel spPanel = new JPanel();
		spPanel.setLayout(new BorderLayout());
		
		leftPanel = new EffluentSummaryPanel();
		// The left table gets a fixed preferred size in WEST, and the right table fills the rest
		// through CENTER.
		leftPanel.setPreferredSize(new Dimension(400, 200));
		spPanel.add(leftPanel, BorderLayout.WEST);
		
		rightPanel = new ProcessOutputSummaryPanel();
		spPanel.add(rightPanel, BorderLayout.CENTER);
		
		this.add(spPanel, BorderLayout.CENTER);
	}

	public final void setSource(PlantPanel source) {
		// Without a source, export and copy are disabled, but both tables still receive null.
		boolean enabled = source != null;
		exportButton.setEnabled(enabled);
		copyButton.setEnabled(enabled);

		leftPanel.setSource(source);
		rightPanel.setSource(source);
	}
	
	public final void selectProcess(UnitProcess up) {
		// Only the process output table follows the selection. The effluent table is left
		// unchanged.
		this.rightPanel.selectProcess(up);
	}
}
