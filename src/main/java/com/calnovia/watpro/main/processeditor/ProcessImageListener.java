package com.calnovia.watpro.main.processeditor;

import com.calnovia.watpro.utils.ImageRegistry;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This <code>ItemListener</code> updates the image shown in the
 * ProcessPanel when the selected item of its image combo box changes.
 *
 */
final class ProcessImageListener implements ItemListener {
	/** The <code>ProcessPanel</code> that displays the unit process. */
	private ProcessPanel panel;

	/**
	 * Constructor.
	 * 
	 * @param panel the panel to update
	 */
	ProcessImageListener(ProcessPanel panel) {
		this.panel = panel;
	} // constructor

	/**
	 * Update the image displayed in the <code>ProcessPanel.processImage</code>
	 * with the chosen image, or clear it if the selection is not an
	 * <code>ImageRegistry</code>.
	 */
	@Override
	public final void itemStateChanged(ItemEvent e) {

		// Only SELECTED is handled. A change also fires DESELECTED for the old item, which would
		// redraw for nothing.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			Object to = panel.imageChooser.getSelectedItem();

			// Any selection that is not an ImageRegistry clears the background.
			if (to instanceof ImageRegistry) {
				this.panel.processImage.setBackgroundImage((ImageRegistry)to);
			} else {
				this.panel.processImage.setBackgroundImage(null);
			}
			this.panel.processImage.repaint();
		}
	} // itemStateChanged
} // class ProcessImageListener
