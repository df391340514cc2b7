/*
 * Builds a three-tab preferences dialog for display, model settings and drawing-board defaults,
 * and fills each control from the static Settings values. When the dialog is accepted, it writes
 * the choices back. The combos hold display strings whose positions match the constant arrays, so
 * on accept a selected index maps back to a number. A change of unit set refreshes the current
 * layout, and a change to any solver setting refreshes all layouts. Other settings are stored with
 * no refresh.
 */
package com.calnovia.watpro.main;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import com.calnovia.watpro.utils.ColorButton;
import com.calnovia.watpro.utils.IntegerTextField;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.LocaleOption;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.TabbedDialog;

//NON-NLS-START
final class PreferencesDialog extends TabbedDialog
{
	/**
	 * Choices for output precision. The combo lists them in this order, so combo index i means
	 * SIGNIFICANT_DIGITS[i].
	 */
	private static final int[] SIGNIFICANT_DIGITS	= {3, 4, 5, 6, 7, 8, 9};
	/**
	 * Font sizes shared by both label-font combos, indexed the same way as the combo entries.
	 */
	private static final int[] FONT_SIZES		= {8, 9, 10, 11, 12, 13, 14, 15};
	
	private final JComboBox significantDigitsCombo;
	private final JComboBox unitsCombo;
	private final JComboBox unitProcessFontCombo;
	private final JComboBox streamFontCombo;
	private final IntegerTextField minIterationsField;
	private final IntegerTextField maxIterationsField;
	private final NumericField accuracyField;
	private final JCheckBox debugCheckBox;
	private final IntegerTextField rowsField;
	private final IntegerTextField columnsField;
	private final ColorButton colorLabel;
	private final JComboBox languageCombo;
	
	public PreferencesDialog()
	{
		super();
		setTitle(Localization.translate("Preferences"));	//$NON-NLS-1$
		
		JPanel panel = new JPanel();
		panel.setBorder(contentBorder);
		GridBagLayout layout = new GridBagLayout();
		// One constraints object is reused for every cell of a tab. Labels go in column 2 with
		// weight 1 so they take the spare width, and controls go in column 3 with weight 0. Each
		// row is reached by incrementing gridy from 1.
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				smallInsets, 0, 0);
		panel.setLayout(layout);
		JLabel label;
		gbc.gridy = 1;
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		// This label skips translation, so it reads the same in every language.
		label = new JLabel("Language");	//NON-NLS
		layout.setConstraints(label, gbc);
		panel.add(label);
		gbc.gridy++;
		label = new JLabel(Localization.translate("Significant digits in output values"));	//$NON-NLS-1$
		layout.setConstraints(label, gbc);
		panel.add(label);
		gbc.gridy++;
		label = new JLabel(Localization.translate("Default units"));	//$NON-NLS-1$
		layout.setConstraints(label, gbc);
		panel.add(label);
		gbc.gridy++;
		label = new JLabel(Localization.translate("Unit process label's font size"));	//$NON-NLS-1$
		layout.setConstraints(label, gbc);
		panel.add(label);
		gbc.gridy++;
		label = new JLabel(Localization.translate("Stream label's font size"));	//$NON-NLS-1$
		layout.setConstraints(label, gbc);
		panel.add(label);
		gbc.gridy++;
		label = new JLabel(Localization.translate("Connection path color"));	//$NON-NLS-1$
		layout.setConstraints(label, gbc);
		panel.add(label);
		
		gbc.weightx = 0.0;
		gbc.gridx = 3;
		gbc.gridy = 1;
		languageCombo = new JComboBox();
		layout.setConstraints(languageCombo, gbc);
		panel.add(languageCombo);
		gbc.gridy++;
		significantDigitsCombo = new JComboBox();
		layout.setConstraints(significantDigitsCombo, gbc);
		panel.add(significantDigitsCombo);
		gbc.gridy++;
		unitsCombo = new JComboBox();
		layout.setConstraints(unitsCombo, gbc);
		panel.add(unitsCombo);
		gbc.gridy++;
		unitProcessFontCombo = new JComboBox();
		layout.setConstraints(unitProcessFontCombo, gbc);
		panel.add(unitProcessFontCombo);
		gbc.gridy++;
		streamFontCombo = new JComboBox();
		layout.setConstraints(streamFontCombo, gbc);
		panel.add(streamFontCombo);
		gbc.gridy++;
		colorLabel = new ColorButton(Settings.wwColour);
		colorLabel.setHorizontalAlignment(SwingConstants.LEFT);
		colorLabel.setBorder(new EmptyBorder(0, 4, 0, 0));
		layout.setConstraints(colorLabel, gbc);
		panel.add(colorLabel);
		// The colour button takes the combo's preferred size, so the control column has one width.
		Dimension cbSize = streamFontCombo.getPreferredSize();
		colorLabel.setPreferredSize(cbSize);
		
		final LocaleOption[] languages = Localization.getLanguages();
		for (final LocaleOption l : languages)
			languageCombo.addItem(l);
		// The loop bounds are fixed counts: 7 and 8 equal the lengths of the digit and font
		// arrays, and 2 unit set names are offered.
		for (int i = 0; i < 7; i++)
			significantDigitsCombo.addItem(Integer.toString(SIGNIFICANT_DIGITS[i]));
		for (int i = 0; i < 2; i++)
			unitsCombo.addItem(Settings.unitSetNames[i]);
		for (int i = 0; i < 8; i++)
		{
			unitProcessFontCombo.addItem(Integer.toString(FONT_SIZES[i]));
			streamFontCombo.addItem(Integer.toString(FONT_SIZES[i]));
		}
		tabs.addTab(Localization.translate("Display"), panel);	//$NON-NLS-1$
		
		languageCombo.setSelectedItem(Localization.getCurrentLanguage());
		// Selection is made by value. On a non-editable combo, setSelectedItem leaves the
		// selection unchanged when the value is not listed. For example, a stored sigDigits of 12
		// leaves the first added entry, "3", selected.
		significantDigitsCombo.setSelectedItem(Integer.toString(Settings.sigDigits));
		// The unit set is matched by position, so Settings.unitSet must be a valid index, 0 or 1;
		// otherwise Swing rejects it.
		unitsCombo.setSelectedIndex(Settings.unitSet);
		// Font sizes are matched as text; for example, a 12-point font selects the entry "12".
		unitProcessFontCombo.setSelectedItem(Integer.toString(Settings.processFont.getSize()));
		streamFontCombo.setSelectedItem(Integer.toString(Settings.streamFont.getSize()));
		
		panel = new JPanel();
		panel.setBorder(contentBorder);
		layout = new GridBagLayout();
		gbc = new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				smallInsets, 0, 0);
		panel.setLayout(layout);
		
		gbc.gridy = 1;
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		label = new JLabel(Localization.translate("Minimum Iterations"));	//$NON-NLS-1$
		layout.setConstraints(label, gbc);
		panel.add(label);
		gbc.gridy++;
		label = new JLabel(Localization.translate("Maximum Iterations"));	//$NON-NLS-1$
		layout.setConstraints(label, gbc);
		panel.add(label);
		gbc.gridy++;
		label = new JLabel(Localization.translate("Accuracy (%)"));
		layout.setConstraints(label, gbc);
		panel.add(label);
		gbc.gridy++;
		label = new JLabel(Localization.translate("Debug"));
		layout.setConstraints(label, gbc);
		panel.add(label);
		
		gbc.weightx = 0.0;
		gbc.gridx = 3;
		gbc.gridy = 1;
		minIterationsField = new IntegerTextField();
		layout.setConstraints(minIterationsField, gbc);
		panel.add(minIterationsField);
		gbc.gridy++;
		maxIterationsField = new IntegerTextField();
		layout.setConstraints(maxIterationsField, gbc);
		panel.add(maxIterationsField);
		gbc.gridy++;
		accuracyField = new NumericField();
		layout.setConstraints(accuracyField, gbc);
		panel.add(accuracyField);
		gbc.gridy++;
		debugCheckBox = new JCheckBox();
		layout.setConstraints(debugCheckBox, gbc);
		panel.add(debugCheckBox);
		tabs.addTab(Localization.translate("Model Settings"), panel);	//$NON-NLS-1$
		
		minIterationsField.setValue(Settings.minIterations);
		maxIterationsField.setValue(Settings.maxIterations);
		// Accuracy is stored as a fraction but edited as a percentage: 0.001 shows as 0.1 and is
		// divided by 100 again on accept.
		accuracyField.setValue(Settings.accuracyFraction * 100.0);
		debugCheckBox.setSelected(Settings.debug);
		// The debug control is built and loaded but hidden. Here label still refers to the Debug
		// label, so hiding it hides only that label.
		debugCheckBox.setVisible(false);
		label.setVisible(false);
		
		panel = new JPanel();
		panel.setBorder(contentBorder);
		layout = new GridBagLayout();
		gbc = new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				smallInsets, 0, 0);
		panel.setLayout(layout);
		
		gbc.gridy = 1;
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		label = new JLabel(Localization.translate("Initial Number of Rows on Drawing Board"));	//$NON-NLS-1$
		layout.setConstraints(label, gbc);
		panel.add(label);
		gbc.gridy++;
		label = new JLabel(Localization.translate("Initial Number of Columns on Drawing Board"));	//$NON-NLS-1$
		layout.setConstraints(label, gbc);
		panel.add(label);
		
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.gridx = 3;
		rowsField = new IntegerTextField(20);
		rowsField.setValue(Settings.defaultGridRows);
		// The rows and columns fields get minimums of 20 and 30 through setMinValue.
		rowsField.setMinValue(20);
		layout.setConstraints(rowsField, gbc);
		panel.add(rowsField);
		gbc.gridy++;
		columnsField = new IntegerTextField(30);
		columnsField.setValue(Settings.defaultGridColumns);
		columnsField.setMinValue(30);
		layout.setConstraints(columnsField, gbc);
		panel.add(columnsField);
		
		tabs.addTab(Localization.translate("Defaults"), panel);	//$NON-NLS-1$
	}
	
	/**
	 * Applies every control to Settings and always returns true afterwards.
	 */
	@Override
	public final boolean canAccept()
	{
		final LocaleOption lang = (LocaleOption) languageCombo.getSelectedItem();
		// The language is applied through Localization on every accept, whether or not it changed.
		Localization.setLocale(lang.getLanguageCode(), lang.getCountryCode());
		// Maps the combo position back through the array; for example, the third entry "5" gives
		// SIGNIFICANT_DIGITS[2] = 5.
		Settings.sigDigits = SIGNIFICANT_DIGITS[significantDigitsCombo.getSelectedIndex()];
		// Only a real change of unit set triggers a redraw of the current layout.
		if (Settings.unitSet != unitsCombo.getSelectedIndex())
		{
			Settings.unitSet = unitsCombo.getSelectedIndex();
			App.frame.refreshCurrentLayout();
		}
		
		int size = FONT_SIZES[unitProcessFontCombo.getSelectedIndex()];
		// Label fonts are always rebuilt as plain SansSerif at the chosen size, dropping any other
		// family or style.
		Settings.processFont = new Font("SansSerif", Font.PLAIN, size);
		size = FONT_SIZES[streamFontCombo.getSelectedIndex()];
		Settings.streamFont = new Font("SansSerif", Font.PLAIN, size);
		
		// Tracks whether any solver value changed, so all layouts are refreshed once at the end
		// rather than once per field.
		boolean changedModel = false;
		if (Settings.minIterations != minIterationsField.getValue())
		{
			changedModel = true;
			Settings.minIterations = minIterationsField.getValue();
		}
		if (Settings.maxIterations != maxIterationsField.getValue())
		{
			changedModel = true;
			Settings.maxIterations = maxIterationsField.getValue();
		}
		// The percentage is converted back to a fraction before comparing; for example, 0.5
		// entered becomes 0.005.
		if (Settings.accuracyFraction != accuracyField.getValue() / 100.0)
		{
			changedModel = true;
			Settings.accuracyFraction = accuracyField.getValue() / 100.0;
		}
		if (Settings.debug != debugCheckBox.isSelected())
		{
			changedModel = true;
			Settings.debug = debugCheckBox.isSelected();
		}
		// The grid defaults and the connection colour are stored with no refresh.
		Settings.defaultGridRows = rowsField.getValue();
		Settings.defaultGridColumns = columnsField.getValue();
		Settings.wwColour = colorLabel.getColor();
		if (changedModel)
			App.frame.refreshAllLayouts();
		
		return true;
	}
}
//NON-NLS-END
