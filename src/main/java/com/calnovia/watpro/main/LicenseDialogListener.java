package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.calnovia.watpro.utils.Localization;

/**
 * If the accept button is pressed and a value changed then the
 * key file is written with the current values in the respective
 * fields. ATTENTION: This action clears all extra items
 * in the key file. A dialog then tells the user that
 * a restart is needed.
 */
final class LicenseDialogListener implements ActionListener {
	LicenseDialogListener(LicenseDialog optionsDialog) {
		this.optionsDialog = optionsDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent actionEvent) {
		if (actionEvent.getActionCommand().equals("OK")) {
			try {
				// applyInput throws before the dialog is hidden, so a bad key code keeps the
				// dialog open for correction.
				final boolean valueChanged = this.optionsDialog.applyInput();
				this.optionsDialog.setVisible(false);
				// Settings are saved and the restart note shown only when something changed. An
				// unchanged accept just closes the dialog.
				if (valueChanged) {
					LicenseDialog.saveSettings();
					JOptionPane.showMessageDialog(App.frame, "WatPro "
							+ Localization
									.translate("must be restarted for changes to take affect."),
							Localization.translate("Changes"), JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (KeyCodeException ex) {
				JOptionPane.showMessageDialog(App.frame,
						Localization.translate("Check key code.  It must be 20 letters."),
						Localization.translate("Keycode Error"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// Hides the dialog without reading the fields, so the stored settings stay as they
			// were.
			this.optionsDialog.setVisible(false);
		}
	}

	private LicenseDialog optionsDialog;
}
