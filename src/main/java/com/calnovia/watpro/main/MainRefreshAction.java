/*
 * On each action event, toggles the table panel of the MainFrame given at construction.
 */
package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainRefreshAction implements ActionListener {
	MainRefreshAction(final MainFrame mainFrame) {
		this.frame = mainFrame;
	}

	@Override
	public final void actionPerformed(final ActionEvent actionEvent) {
		frame.toggleTablePanel();
	}

	private MainFrame frame = null;
}
