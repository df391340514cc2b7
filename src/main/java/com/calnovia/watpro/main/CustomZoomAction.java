/*
 * Lets the user pick a zoom size in a confirm dialog that holds a columns combo and a rows combo.
 * Each combo lists the plant's count down to 1 and is preselected to the current zoom size. On OK
 * the two choices become an IntSize passed to applyZoom on the ZoomScrollPane; any other choice
 * leaves the zoom alone.
 */
package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.calnovia.watpro.utils.Localization;

/* The CustomZoom action shows a dialog containing a
 * columns box and a rows box so the user can
 * zoom the grid with respect to those dimensions.
 */
final class CustomZoomAction implements ActionListener {
	CustomZoomAction(final ZoomScrollPane scroller) {
		this.zoomScrollPane = scroller;
	}

	@Override
	public final void actionPerformed(final ActionEvent actionEvent) {
		final JPanel panel = new JPanel();
		panel.add(new JLabel(Localization.translate("Columns :")));
		final JComboBox<Integer> columnsCombo = new JComboBox<>();
		// Counts descend, so a plant with 3 columns lists 3, 2, 1; zero columns leaves the box
		// empty.
		for (int i = this.zoomScrollPane.plant.getColumns(); i > 0; --i) {
			columnsCombo.addItem(i);
		}
		panel.add(columnsCombo);
		// If the current zoom width is not listed, the box keeps its first item, the largest
		// count.
		columnsCombo.setSelectedItem(this.zoomScrollPane.zoom.width);
		panel.add(new JLabel(Localization.translate("Rows :")));
		final JComboBox<Integer> rowsCombo = new JComboBox<>();
		for (int i = this.zoomScrollPane.plant.getRows(); i > 0; --i) {
			rowsCombo.addItem(i);
		}
		panel.add(rowsCombo);
		rowsCombo.setSelectedItem(this.zoomScrollPane.zoom.height);
		final String custom = Localization
				.translate("Zoom the grid to display the following size :");
		final String title = Localization.translate("Custom Zoom");
		final Object[] message = { custom, panel };
		final int option = JOptionPane.showConfirmDialog(App.frame, message,
				title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (option == JOptionPane.OK_OPTION) {
			final IntSize size = new IntSize((Integer) columnsCombo.getSelectedItem(),
					(Integer) rowsCombo.getSelectedItem());
			this.zoomScrollPane.applyZoom(size, null);
		}
	}

	private ZoomScrollPane zoomScrollPane = null;
}
