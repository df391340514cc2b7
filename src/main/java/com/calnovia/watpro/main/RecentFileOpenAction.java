package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/*
 * The Action object that opens a given layout file. Once
 * unsaved changes are confirmed, the layouts are reset
 * and the file is loaded by the MainFrame.
 */
final class RecentFileOpenAction implements ActionListener {
	private File file;
	private MainFrame frame;

	RecentFileOpenAction(MainFrame frame, File file) {
		this.frame = frame;
		this.file = file;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		try {
			// Nothing is reset unless the user agrees to discard unsaved changes.
			if (frame.confirmUnsavedChanges()) {
				String path = file.getAbsolutePath();
				frame.resetAllLayouts();
				// A sample keeps no file path, so Save never overwrites it.
				if (frame.loadLayoutFile(path)) {
					frame.setTitle("WatPro");
					frame.filePath = null;
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
