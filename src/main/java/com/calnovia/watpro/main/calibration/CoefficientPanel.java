/*
 * Lays out any array of coefficients as a single column of label and numeric-field pairs, one row
 * per coefficient starting at gridy 1, with a weighted filler row below. applyChanges writes the
 * fields back into the same array by index, so the array passed in is the one that gets changed.
 */
package com.calnovia.watpro.main.calibration;

import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.TabbedDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
final class CoefficientPanel extends JPanel {

	final NumericField[] inputs;
	final QuantityParameter[] coefficients;

	CoefficientPanel(final CalibrationDialog dialog, final QuantityParameter[] coefficients) {

		this.coefficients = coefficients;
		final GridBagLayout layout = new GridBagLayout();
		final Insets innerInsets = new Insets(1, 50, 1, 2);
		final GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, TabbedDialog.smallInsets, 0, 0);

		setLayout(layout);

		inputs = new NumericField[coefficients.length];

		for (int i = 0; i < inputs.length; i++) {
			c.gridx = 0;
			c.gridy++;
			final Component label = new JLabel(coefficients[i].displayName);
			layout.setConstraints(label, c);
			add(label);

			c.gridx++;
			// The field is built with the default value and is then set to the current converted
			// value, in that order.
			inputs[i] = new NumericField(coefficients[i].defaultValue);
			inputs[i].setMinValue(Double.NaN);
			inputs[i].setHighlightChanged(true);
			inputs[i].setValue(coefficients[i].getConvertedValue());
			layout.setConstraints(inputs[i], c);
			add(inputs[i]);
		}

		// Vertical filler
		c.gridx = 0;
		c.gridy++;
		// With weighty 1.0 on the only weighted row, all spare vertical space goes to the empty
		// filler panel and the rows stay packed at the top. An empty coefficient array leaves just
		// the filler at gridy 1.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		final Component glue = new JPanel();
		layout.setConstraints(glue, c);
		add(glue);
	}

	/** Copies the edited values into the coefficients; returns whether any of them changed. */
	boolean applyChanges() {
		boolean changed = false;
		for (int i = 0; i < coefficients.length; i++) {
			final QuantityParameter coefficient = coefficients[i];
			final double value;
			if ((value = inputs[i].getValue()) != coefficient.value) {
				coefficient.value = value;
				changed = true;
			}
		}
		return changed;
	}
}
