package com.calnovia.watpro.main.processeditor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * This <code>FocusListener</code> updates the label of the connection
 * corresponding to the selected item of the <code>stream.typeCombo</code> with
 * the text in the <code>StreamPanel.labelField</code> when the focus is lost.
 * 
 */
final class StreamLabelFocusListener implements FocusListener {
	/** The <code>StreamPanel</code> containing the unit process connectors. */
	private StreamPanel stream;

	/**
	 * Constructor.
	 * 
	 * @param stream the <code>StreamPanel</code> to sync up
	 */
	StreamLabelFocusListener(StreamPanel stream) {
		this.stream = stream;
	} // constructor

	/** This method is required by the <code>FocusListener</code> interface. */
	@Override
	public final void focusGained(FocusEvent e) {
	} // focusGained

	/**
	 * Update the label of the item of <code>stream.typeCombo</code> with the
	 * text from <code>stream.labelField</code>.
	 * @param e the focus event that occurred on the label field
	 */
	@Override
	public final void focusLost(FocusEvent e) {
		// Text is stored on whichever item is selected when focus leaves the field. Text not yet
		// committed by a focus loss does not appear in collectLabels.
		ProcessItem item = (ProcessItem) stream.typeCombo.getSelectedItem();
		item.setName(stream.labelField.getText());
	} // focusLost
} // class StreamLabelFocusListener
