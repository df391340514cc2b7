package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Runs the application quit procedure of the main frame.
 */
final class MainWindowCloseAction implements ActionListener {
	MainWindowCloseAction(final MainFrame mainFrame) {
		this.frame = mainFrame;
	}

	@Override
	public final void actionPerformed(final ActionEvent actionEvent) {
		// Takes the same quit path as closing the window with its title bar button.
		frame.exitApplication();
	}

	private MainFrame frame = null;
}
