package com.calnovia.watpro.main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.LicenseChecker;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.TypedProperties;

/**
 * Dialog for entering the license key code and the
 * network license server address and port.
 */
public class LicenseDialog extends JDialog {
	/**
	 * A new dialog replaces this one on each showDialog call.
	 */
	private static LicenseDialog instance = null;

	private JTextField keyField;
	JTextField serverField;
	JTextField portField;

	private GridBagLayout layout = new GridBagLayout();
	/**
	 * labelInsets is static, so it is already set when this instance field is initialised.
	 */
	private GridBagConstraints bag = new GridBagConstraints(0, 0, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets,
			0, 0);

	private static Insets labelInsets = new Insets(20, 10, 0, 0);
	private static Insets indentInsets = new Insets(0, 20, 0, 0);
	private static Insets fieldInsets = new Insets(2, 65, 2, 10);
	private static Dimension spacer = new Dimension(3, 2);

	/**
	 * Static, so it holds the translation made by the most recently built dialog.
	 */
	private static String title = "";

	/**
	 * Fields are filled from the static settings, showing the last applied or default values.
	 * hostId must be set before construction; showDialog does this.
	 */
	public LicenseDialog() {
		super(App.frame);

		title = Localization.translate("License Information");

		setTitle(title);
		setResizable(false);
		setModal(true);

		/*
		 * Add license tab
		 */
		final JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(new EmptyBorder(2, 2, 2, 2));
		final JPanel panel1 = new JPanel();
		panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), title, TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, null, App.getTitleColor()));
		panel1.setLayout(layout);

		// Column 0 holds the labels at their natural width; column 1 gets the spare width further
		// below.
		bag.weightx = 0;
		bag.fill = GridBagConstraints.NONE;
		bag.insets = indentInsets;

		/*
		 * Create the keycode label
		 */
		final JLabel fileLabel = new JLabel(Localization
				.translate("Keycode"));
		fileLabel.setForeground(Color.black);
		bag.gridx = 0;
		bag.gridy = 1;
		layout.setConstraints(fileLabel, bag);
		panel1.add(fileLabel);

		/*
		 * Create the host ID label
		 */
		final JLabel hostLabel = new JLabel(Localization
				.translate("Host ID"));
		hostLabel.setForeground(Color.black);
		bag.gridx = 0;
		bag.gridy = 2;
		layout.setConstraints(hostLabel, bag);
		panel1.add(hostLabel);
		// The larger top inset sets the network group apart from the rows above it.
		bag.insets = labelInsets;

		/*
		 * Create the label for network license
		 */
		final JLabel hardwareLabel = new JLabel(Localization
				.translate("Network License"));
		bag.gridx = 0;
		bag.gridy = 3;
		layout.setConstraints(hardwareLabel, bag);
		panel1.add(hardwareLabel);
		// Returns to the indent for the rows under the network heading.
		bag.insets = indentInsets;

		/*
		 * Create the server ip address label
		 */
		final JLabel styleLabel = new JLabel(Localization
				.translate("Server Address"));
		styleLabel.setForeground(Color.black);
		bag.gridx = 0;
		bag.gridy = 4;
		layout.setConstraints(styleLabel, bag);
		panel1.add(styleLabel);

		/*
		 * Create the port number label
		 */
		final JLabel logLabel = new JLabel(Localization
				.translate("Port Number"));
		logLabel.setForeground(Color.black);
		bag.gridx = 0;
		bag.gridy = 5;
		layout.setConstraints(logLabel, bag);
		panel1.add(logLabel);

		// Fields stretch to take the spare width, and the wide left inset keeps them clear of the
		// labels.
		bag.weightx = 1;
		bag.fill = GridBagConstraints.HORIZONTAL;
		bag.insets = fieldInsets;

		/*
		 * Create the keycode field
		 */
		keyField = new JTextField(keyCode);
		keyField.setFont(UIManager.getFont("Label.font"));
		bag.gridx = 1;
		bag.gridy = 1;
		layout.setConstraints(keyField, bag);
		panel1.add(keyField);

		/*
		 * Create the host ID field
		 */
		final JTextField hostField = new JTextField(Long.toHexString(hostId));
		hostField.setFont(UIManager.getFont("Label.font"));
		hostField.setEditable(false);
		bag.gridx = 1;
		bag.gridy = 2;
		layout.setConstraints(hostField, bag);
		panel1.add(hostField);

		/*
		 * Add a mouse listener that lets each field be reset
		 * to its default value
		 */
		final LicenseFieldMouseListener licenseFieldMouseListener = new LicenseFieldMouseListener(
				this);

		/*
		 * Create the field for server ip address
		 */
		serverField = new JTextField(serverAddress);
		serverField.setFont(UIManager.getFont("Label.font"));
		serverField.addMouseListener(licenseFieldMouseListener);
		bag.gridx = 1;
		bag.gridy = 4;
		layout.setConstraints(serverField, bag);
		panel1.add(serverField);

		/*
		 * Create the field for port number
		 */
		portField = new JTextField(Integer.toString(port));
		portField.setFont(UIManager.getFont("Label.font"));
		portField.addMouseListener(licenseFieldMouseListener);
		bag.gridx = 1;
		bag.gridy = 5;
		layout.setConstraints(portField, bag);
		panel1.add(portField);

		tabbedPane.addTab(title, App.processIcon, panel1);
		tabbedPane.setForegroundAt(0, App.getSelectionColor());

		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		final LicenseDialogListener licenseDialogListener = new LicenseDialogListener(
				this);

		final JPanel horizontalPanel = new JPanel();
		horizontalPanel.setLayout(new BorderLayout());
		horizontalPanel.setBorder(new EmptyBorder(6, 6, 6, 6));

		Box buttonPanel = Box.createHorizontalBox();
		buttonPanel.add(Box.createHorizontalGlue());
		// LicenseDialogListener checks for the command "OK". Any other command, "CANCEL" included,
		// just hides the dialog.
		buttonPanel.add(ComponentUtils.createButton(Localization
				.translate("Accept"), "OK", licenseDialogListener));
		buttonPanel.add(Box.createRigidArea(spacer));
		buttonPanel.add(ComponentUtils.createButton(Localization
				.translate("Cancel"), "CANCEL", licenseDialogListener));

		horizontalPanel.add(buttonPanel);
		getContentPane().add(horizontalPanel, BorderLayout.SOUTH);
	}

	/**
	 * Reads the key code, server and port fields into the settings.
	 * The key code keeps only its letters, which must be 20 or none.
	 * @return true if any setting changed
	 * @throws KeyCodeException if the key code does not have 20 letters
	 */
	final boolean applyInput() throws KeyCodeException {
		boolean changed = false;
		String key = keyField.getText();
		// After upper-casing, everything but letters is dropped, so "ab12-cd" becomes "ABCD".
		char[] input = key.trim().toUpperCase().toCharArray();
		StringBuilder c = new StringBuilder(20);
		for (int i = 0; i < input.length; i++) {
			if (Character.isLetter(input[i])) {
				c.append(input[i]);
			}
		}
		// Checked before any setting is touched, so a bad key leaves all settings as they were. An
		// empty result is allowed and clears the key.
		if (c.length() != 20 && c.length() != 0) {
			throw new KeyCodeException();
		}
		key = c.toString();
		if (!key.equals(keyCode)) {
			keyCode = key;
			changed = true;
		}
		// The server is compared and stored trimmed, so added spaces alone count as no change.
		if (!serverField.getText().trim().equals(serverAddress)) {
			serverAddress = serverField.getText().trim();
			changed = true;
		}
		try {
			// Text that is not a whole number is ignored and the old port stays. Any int is
			// accepted, zero and negative values included.
			int p = Integer.parseInt(portField.getText().trim());
			if (p != port) {
				port = p;
				changed = true;
			}
		} catch (NumberFormatException ex) {
			/* DO NOTHING */
		}
		return changed;
	}

	/**
	 * This method shows this dialog at the
	 * specified location.
	 * @param location the dialog location
	 */
	public static void showDialog(Point location) {
		// Read before construction because the constructor shows the host id.
		hostId = LicenseChecker.getHostId();
		instance = new LicenseDialog();
		instance.setSize(460, 290);
		instance.setLocation(location);
		instance.setVisible(true);

	}

	/**
	 * Lookup the key code file and return true if exists.
	 * @param path the application directory
	 */
	static boolean keyFileExists(String path) {
		// This is the same file that saveSettings writes below App.appDirectory.
		File f = new File(path + "/etc/key.dat");
		return f.exists();
	}

	/**
	 * Save all the current settings.
	 */
	public static void saveSettings() {
		// A fresh property set is written, so any other entries in the key file are lost.
		TypedProperties p = new TypedProperties();
		p.setProperty("Keycode", keyCode);
		p.setProperty("Server", serverAddress);
		p.setInt("Port", port);
		try {
			// Overwrites the key file. On failure the error is only logged and the values in
			// memory remain.
			p.store(new FileOutputStream(App.appDirectory + "/etc/key.dat"),
					"Settings");
		} catch (IOException ex) {
			Logger.getLogger(LicenseDialog.class.getName())
					.log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Read back the settings that saveSettings wrote. Without a key file the defaults stay.
	 * @param path the application directory
	 */
	public static void loadSettings(String path) {
		TypedProperties p = new TypedProperties();
		try (FileInputStream in = new FileInputStream(path + "/etc/key.dat")) {
			p.load(in);
		} catch (IOException ex) {
			return;
		}
		keyCode = p.getProperty("Keycode", keyCode);
		serverAddress = p.getProperty("Server", serverAddress);
		port = p.getInt("Port", port);
	}

	/*
	 * Getters
	 */
	public static String getKeyCode() {
		return keyCode;
	}

	public static String getServerAddress() {
		return serverAddress;
	}

	public static int getPort() {
		return port;
	}

	// The license key code
	private static String keyCode = "";
	// The server ip address
	private static String serverAddress = "127.0.0.1";
	// The port number
	private static int port = 53249;
	// The host id shown in the dialog
	private static long hostId = 0;
}
