package com.calnovia.watpro.main.processeditor;

import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.utils.Localization;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel displays stream label to the user and provides an edit field for the
 * user to change that label.
 * 
 */
final class StreamPanel extends JPanel {
	/** Layout manager for the panel if a label has to be added. */
	private GridBagLayout layout = new GridBagLayout();

	/** Constraints used to add a label to the panel. */
	private GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
		0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(2, 2, 2, 2), 0, 0);

	/** <code>Connector</code> to be labelled. */
	private Connector connector;

	/** Connection list <code>JComboBox</code>. */
	JComboBox typeCombo = null;

	/** <code>JTextField</code> for label entry. */
	JTextField labelField = null;

	/**
	 * Constructor for a connector with no attached stream; only shows the
	 * connector's type name.
	 * 
	 * @param targetConnector the <code>Connector</code> to set up a
	 * <code>StreamPanel</code> for
	 */
	public StreamPanel(Connector targetConnector) {
		// No typeCombo is created, so isAbsent returns true. syncLabel and collectLabels must not
		// be called on this panel.
		connector = targetConnector;
		setLayout(new BorderLayout());
		JLabel label
			= new JLabel(Connector.typeName(targetConnector.getType()));
		// Non-effluent type names are right-aligned. The width is fixed at 80 and the label keeps
		// its own height.
		if (!targetConnector.isEffluent()) {
			label.setHorizontalAlignment(JLabel.RIGHT);
		}
		Dimension d = label.getPreferredSize();
		label.setPreferredSize(new Dimension(80, d.height));
		add(label, BorderLayout.CENTER);
	} // constructor

	/**
	 * Constructor for a connector with attached streams. Allows the stream
	 * labels to be edited.
	 * 
	 * @param targetConnector the <code>Connector</code> to set up a
	 * <code>StreamPanel</code> for
	 * @param connectionSet the items wrapping the connections attached to the
	 * connector
	 */
	public StreamPanel(Connector targetConnector, LinkedList connectionSet) {
		connector = targetConnector;
		setLayout(layout);

		String preamble;

		if (targetConnector.isEffluent()) {
			preamble = Localization.translate("To:");
		} else {
			preamble = Localization.translate("From:");
		}

		JLabel l1 = new JLabel(preamble);
		layout.setConstraints(l1, constraints);
		add(l1);

		// The columns are 0 to 3: preamble, combo, "Label:" and the text field. gridx advances on
		// the shared constraints field.
		constraints.gridx++;
		typeCombo = new JComboBox(connectionSet.toArray());
		typeCombo.setPreferredSize(new Dimension(150,
			typeCombo.getPreferredSize().height));
		typeCombo.addItemListener(new StreamChoiceListener(this));
		layout.setConstraints(typeCombo, constraints);
		add(typeCombo);

		constraints.gridx++;
		JLabel l2 = new JLabel(Localization.translate("Label:"));
		layout.setConstraints(l2, constraints);
		add(l2);

		constraints.gridx++;
		labelField = new JTextField(6);
		labelField.addFocusListener(new StreamLabelFocusListener(this));
		layout.setConstraints(labelField, constraints);
		add(labelField);

		// A selected item must exist, so connectionSet must not be empty. ProcessPanel only passes
		// non-empty lists.
		syncLabel();
	} // constructor

	/**
	 * Check whether this <code>StreamPanel</code> corresponds to a port with a
	 * connected stream.
	 * 
	 * @return boolean, <code>true</code> if this <code>StreamPanel</code> does
	 * not correspond to a port with a stream attached
	 */
	protected final boolean isAbsent() {

		if (typeCombo == null) {
			return true;
		}

		return false;
	} // isAbsent

	/**
	 * Getter for the <code>Connector</code> corresponding to this
	 * <code>StreamPanel</code>. The connector is used when determining
	 * positions for labels.
	 * 
	 * @return the <code>connector</code>
	 */
	protected final Connector getConnector() {
		return connector;
	} // getConnector

	/**
	 * Update the <code>labelField</code> to contain the label corresponding to
	 * the chosen member of the <code>typeCombo</code> connection list.
	 */
	final void syncLabel() {
		ProcessItem proc = (ProcessItem) typeCombo.getSelectedItem();
		labelField.setText(proc.getName());
	} // syncLabel

	/**
	 * Populate two lists from the data in the options of the
	 * <code>typeCombo</code>, which contain the current labels and their
	 * corresponding <code>ProcessConnection</code>s in the two lists. Entries
	 * at the same position in both lists belong together. The lists are used
	 * to check for uniqueness before changes are applied.
	 * 
	 * @param stringList LinkedList updated with current labels, one entry per
	 * label
	 * @param connList LinkedList updated with connections corresponding to
	 * current labels, one entry per label
	 */
	protected final void collectLabels(LinkedList stringList,
		LinkedList connList) {

		// Every item is read, not just the selected one, because edits are stored on the items
		// themselves by StreamLabelFocusListener.
		for (int i = 0; i < typeCombo.getItemCount(); i++) {
			ProcessItem pi = (ProcessItem) typeCombo.getItemAt(i);
			stringList.add(pi.getName());
			connList.add(pi.getConnection());
		}
	}
} // class StreamPanel
