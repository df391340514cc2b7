package com.calnovia.watpro.utils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * This file chooser is opened in the same directory where the user last
 * selected a different file
 * 
 */

public final class RememberingFileChooser extends JFileChooser {
	/**
	 * Shared by all instances. A null value opens in the chooser's default directory.
	 */
	private static File lastDirectory = null;

	public static void setLastDirectory(final File directory) {
		lastDirectory = directory;
	}

	public RememberingFileChooser() {
		super(lastDirectory);
	}

	@Override
	public final int showDialog(final Component parent,
			final String approveButtonText) {
		this.setCurrentDirectory(lastDirectory);
		final int result = super.showDialog(parent, approveButtonText);
		// Recorded even when the dialog is cancelled, so the next chooser opens where this one was
		// left.
		lastDirectory = this.getCurrentDirectory();
		return result;
	}
}
