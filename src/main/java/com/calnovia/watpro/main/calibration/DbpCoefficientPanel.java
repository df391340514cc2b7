/*
 * Lays out two coefficient arrays as a two-column form whose row count is the length of the left
 * array. Row i holds left entry i and, when the right array has an entry i, that entry too. The
 * four arrays stay package-visible so DbpFormationCalibration can copy field values back by index.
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
final class DbpCoefficientPanel extends JPanel {

	final NumericField[] leftInputs;
	final NumericField[] rightInputs;
	final QuantityParameter[] leftCoefficients;
	final QuantityParameter[] rightCoefficients;

	DbpCoefficientPanel(final DbpFormationCalibration dialog, final QuantityParameter[] left, final QuantityParameter[] right) {

		leftCoefficients = left;
		rightCoefficients = right;
		final GridBagLayout layout = new GridBagLayout();
		final Insets smallInsets = TabbedDialog.smallInsets;
		final Insets innerInsets = new Insets(1, 50, 1, 2);
		final GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, smallInsets, 0, 0);

		setLayout(layout);

		// Right fields are created only on rows that exist for the left array, so the right array
		// is expected to be no longer than the left one.
		leftInputs = new NumericField[left.length];
		rightInputs = new NumericField[right.length];

		for (int i = 0; i < leftInputs.length; i++) {
			c.gridx = 0;
			c.gridy++;
			final Component label = new JLabel(left[i].displayName);
			layout.setConstraints(label, c);
			add(label);

			c.gridx++;
			leftInputs[i] = new NumericField(left[i].defaultValue);
			leftInputs[i].setMinValue(Double.NaN);
			leftInputs[i].setHighlightChanged(true);
			leftInputs[i].setValue(left[i].getConvertedValue());
			layout.setConstraints(leftInputs[i], c);
			add(leftInputs[i]);

			// With four left and three right entries, as on the TTHM tab, row 4 has only the left
			// pair, and the insets are still smallInsets from row 3.
			if (i < rightCoefficients.length) {
				c.gridx++;
				c.insets = innerInsets;
				final Component label1 = new JLabel(right[i].displayName);
				layout.setConstraints(label1, c);
				add(label1);

				c.gridx++;
				c.insets = smallInsets;
				rightInputs[i] = new NumericField(right[i].defaultValue);
				rightInputs[i].setMinValue(Double.NaN);
				rightInputs[i].setHighlightChanged(true);
				rightInputs[i].setValue(right[i].getConvertedValue());
				layout.setConstraints(rightInputs[i], c);
				add(rightInputs[i]);
			}
		}

		// Vertical filler
		c.gridx = 0;
		c.gridy++;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		final Component glue = new JPanel();
		layout.setConstraints(glue, c);
		add(glue);
	}
}
