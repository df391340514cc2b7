package com.calnovia.watpro.main.processeditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This <code>ItemListener</code> syncs up the currently selected item of the
 * <code>JComboBox</code> used to select a connection on a unit process with the
 * <code>JTextField</code> used to edit the label of the selected connection.
 * 
 */
final class StreamChoiceListener implements ItemListener {
	/** The <code>StreamPanel</code> containing the unit process connectors. */
	private StreamPanel stream;

	/**
	 * Constructor.
	 * 
	 * @param stream the <code>StreamPanel</code> to sync up
	 */
	StreamChoiceListener(StreamPanel stream) {
		this.stream = stream;
	} // constructor

	/**
	 * Set <code>stream.labelField</code> to the name of the selected element in
	 * <code>stream.typeCombo</code>.
	 * @param e the item event that occurred on the combo box
	 */
	@Override
	public final void itemStateChanged(ItemEvent e) {

		// Only SELECTED is handled, so the DESELECTED event for the previous item does not sync a
		// second time.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			stream.syncLabel();
		}
	} // itemStateChanged
} // class StreamChoiceListener
