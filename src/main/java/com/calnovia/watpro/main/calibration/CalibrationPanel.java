/*
 * Panel laid out on a four-column GridBagLayout. The order combo and ratio field each take a row
 * with a label spanning three columns, and a separator follows. Then come a header row and one row
 * per coefficient pair: first-order label and field in columns 0 and 1, second-order label and
 * field in columns 2 and 3. The fields, combo and parameter references are package-visible so
 * CalibrationDialog.canAccept can compare them and write changes back into the parameters.
 */
package com.calnovia.watpro.main.calibration;

import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.HighlightComboBox;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.TabbedDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/*****************************************************************************************************
Editing panel for chlorine decay calibration coefficients.
/*****************************************************************************************************/
final class CalibrationPanel extends JPanel
{
	//=======================================================================================
	//Data members
	//=======================================================================================

	final NumericField[] firstOrderFields;
	/**
	 * Parallel to secondOrderParams, index for index, as firstOrderFields is to firstOrderParams.
	 */
	final NumericField[] secondOrderFields;
	final QuantityParameter[] firstOrderParams;
	final QuantityParameter[] secondOrderParams;
	/**
	 * Lists the order choice's options; its selected item supplies the id saved back to
	 * orderParam.
	 */
	final HighlightComboBox orderCombo;
	final NumericField ratioField;
	final ChoiceVariable orderParam;
	final QuantityParameter ratioParam;

	//=======================================================================================
	//Methods
	//=======================================================================================

	CalibrationPanel(CalibrationDialog dialog,
									 QuantityParameter[] firstOrderParams,
									 QuantityParameter[] secondOrderParams,
									 ChoiceVariable orderParam,
									 QuantityParameter ratioParam)
	{
		super();
		this.firstOrderParams = firstOrderParams;
		this.secondOrderParams = secondOrderParams;
		this.orderParam = orderParam;
		this.ratioParam = ratioParam;

		GridBagLayout layout = new GridBagLayout();
		// The wide left inset sets the second-order column apart from the first.
		Insets secondInsets = new Insets(1, 50, 1, 2);
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0, 0,
																														GridBagConstraints.WEST,
																														GridBagConstraints.HORIZONTAL,
																														TabbedDialog.smallInsets,
																														0, 0);
		this.setLayout(layout);

		firstOrderFields = new NumericField[firstOrderParams.length];
		secondOrderFields = new NumericField[secondOrderParams.length];

		// The label spans columns 0 to 2, so the combo below lands in column 3 beside the ratio
		// field.
		constraints.gridwidth = 3;
		JLabel orderNameLabel = new JLabel(orderParam.displayName, SwingConstants.RIGHT);
		layout.setConstraints(orderNameLabel, constraints);
		this.add(orderNameLabel);
		// Three steps move gridx from 0 to 3.
		constraints.gridx++; constraints.gridx++; constraints.gridx++;
		constraints.gridwidth = 1;
		orderCombo = new HighlightComboBox(orderParam.getOptions(), orderParam.getDefaultOption());
		// Shows the currently saved option.
		orderCombo.setSelectedItem(orderParam.getSelectedOption());
		layout.setConstraints(orderCombo, constraints);
		this.add(orderCombo);

		constraints.gridy++; constraints.gridx = 0;
		constraints.gridwidth = 3;
		JLabel ratioNameLabel = new JLabel(ratioParam.displayName, SwingConstants.RIGHT);
		layout.setConstraints(ratioNameLabel, constraints);
		this.add(ratioNameLabel);
		constraints.gridx++; constraints.gridx++; constraints.gridx++;
		constraints.gridwidth = 1;
		ratioField = new NumericField(ratioParam.defaultValue);
		// Filled with the converted value of the parameter.
		ratioField.setValue(ratioParam.getConvertedValue());
		layout.setConstraints(ratioField, constraints);
		this.add(ratioField);

		constraints.gridy++;
		JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		// Spans all four columns, with 20 pixels of space above and below.
		constraints.gridwidth = 4;
		constraints.gridx = 0;
		constraints.insets = new Insets(20, 2, 20, 2);
		layout.setConstraints(sep, constraints);
		this.add(sep);
		// Reset so the rows below take one column each.
		constraints.gridwidth = 1;

		constraints.insets = TabbedDialog.smallInsets;
		// Headers sit in columns 1 and 3, above the two field columns.
		constraints.gridx = 0; constraints.gridy++; constraints.gridx++;
		JLabel firstOrderLabel = new JLabel(Localization.translate("1st Order"), SwingConstants.CENTER);
		layout.setConstraints(firstOrderLabel, constraints);
		this.add(firstOrderLabel);
		constraints.gridx++; constraints.gridx++;
		JLabel secondOrderLabel = new JLabel(Localization.translate("2nd Order"), SwingConstants.CENTER);
		layout.setConstraints(secondOrderLabel, constraints);
		this.add(secondOrderLabel);
		// The loop runs over the first-order count and indexes the second-order arrays with the
		// same i, so secondOrderParams must be at least as long; the dialog passes eight of each.
		for(int i = 0; i < firstOrderFields.length; i++)
		{
			constraints.gridx = 0; constraints.gridy++;
			JLabel firstLabel = new JLabel(firstOrderParams[i].displayName);
			layout.setConstraints(firstLabel, constraints);
			this.add(firstLabel);
			constraints.gridx++;
			firstOrderFields[i] = new NumericField(firstOrderParams[i].defaultValue);
			firstOrderFields[i].setMinValue(Double.NaN);
			firstOrderFields[i].setHighlightChanged(true);
			firstOrderFields[i].setValue(firstOrderParams[i].getConvertedValue());
			layout.setConstraints(firstOrderFields[i], constraints);
			this.add(firstOrderFields[i]);
			constraints.gridx++;
			// Switched to the wide inset for the second-order label only, then restored before its
			// field.
			constraints.insets = secondInsets;
			JLabel secondLabel = new JLabel(secondOrderParams[i].displayName);
			layout.setConstraints(secondLabel, constraints);
			this.add(secondLabel);
			constraints.gridx++;
			constraints.insets = TabbedDialog.smallInsets;
			secondOrderFields[i] = new NumericField(secondOrderParams[i].defaultValue);
			secondOrderFields[i].setMinValue(Double.NaN);
			secondOrderFields[i].setHighlightChanged(true);
			secondOrderFields[i].setValue(secondOrderParams[i].getConvertedValue());
			layout.setConstraints(secondOrderFields[i], constraints);
			this.add(secondOrderFields[i]);
		}

		// Absorb vertical space
		constraints.gridx = 0;
		constraints.gridy++;
		// Giving this last row all the vertical weight keeps the rows above packed at the top.
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		JPanel filler = new JPanel();
		layout.setConstraints(filler, constraints);
		this.add(filler);
	}
}
