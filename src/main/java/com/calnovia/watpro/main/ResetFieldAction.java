package com.calnovia.watpro.main;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * When a field is right-clicked by the button 3 mouse,
 * a popup is shown with a "Reset to Default" option.
 * When the option is selected, the default
 * value is shown in the field.
 */
final class ResetFieldAction implements ActionListener {
	private LicenseDialog dialog;
	private JTextField field;

	public ResetFieldAction(LicenseDialog optionsDialog, Component field) {
		super();
		this.dialog = optionsDialog;
		// The source must be a JTextField; any other component fails this cast.
		this.field = (JTextField) field;
	}

	@Override
	public final void actionPerformed(final ActionEvent actionEvent) {
		// Compared by identity with the dialog's fields; any other field is left alone. Only the
		// text is reset, and settings change only on Accept.
		if (field == dialog.serverField) {
			dialog.serverField.setText("127.0.0.1");
		} else if (field == dialog.portField) {
			dialog.portField.setText(Integer.toString(53249));
		}
	}
}
