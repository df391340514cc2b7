package com.calnovia.watpro.main;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*
 * If the "X" button in the upper-right corner of the
 * Frame is clicked then the application quit procedure
 * of the main frame is run.
 */
final class MainWindowClosingAdapter extends WindowAdapter {
	MainWindowClosingAdapter(final MainFrame mainFrame) {
		this.frame = mainFrame;
	}

	@Override
	public final void windowClosing(final WindowEvent windowEvent) {
		// Closing the window takes the same quit path as the menu's close action.
		frame.exitApplication();
	}

	private MainFrame frame = null;
}
