package com.calnovia.watpro.main.tables;

import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.report.ReportGrid;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This is the base class for any UI panel which has a TitledBorder.
 * It includes a method to compute a ReportGrid from the panel, plus a toString method returning the title.
 */
abstract class TitledPanel extends JPanel {
	private final String title; // title of panel
	/**
	 * Creates a new TitledPanel. 
	 * @param title Title of panel, which is displayed in the TitledBorder
	 */
	public TitledPanel(String title) {
		// The same title is returned by getTitle and toString and drawn in the border.
		this.title = title;
		this.setBorder(new TitledBorder(title)); // Sets this with a titled border
	}
	/**
	 * Sets the source for the UI, which should cause updates of all the appropriate components.
	 * @param source The PlantPanel to be associated with this UI
	 */
	abstract void setSource(PlantPanel source);
	/**
	 * Creates a ReportGrid to show the components. This is used for copying and exporting.
	 * @return The newly generated table
	 */
	abstract ReportGrid toDataTable();	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return title;
	}
	/**
	 * Gets the title of the Panel, which is also the one used in the TitledBorder.
	 * @return The title of the TitledPanel
	 */
	final String getTitle() {
		return title;
	}
}
