/*
 * Action handler for FileOpenMenuItem that opens the item's file with the desktop's associated
 * program. The stored path is first passed through ComponentUtils.resolveResourcePath, and the two
 * failure modes of Desktop.open are turned into error dialogs owned by the menu item.
 */
package com.calnovia.watpro.utils;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

final class FileOpenListener implements ActionListener {

	private FileOpenMenuItem item;

	FileOpenListener(FileOpenMenuItem originItem) {
		this.item = originItem;
	}

	public final void actionPerformed(ActionEvent e) {
		Desktop desktop = Desktop.getDesktop();
		String fileName = item.path;
		try {
			desktop.open(new File(ComponentUtils.resolveResourcePath(fileName)));
		} 
		catch (IllegalArgumentException ioe) {
			JOptionPane.showMessageDialog(item,"\"" + fileName + "\" "
					+ Localization.translate("does not exist."),
					Localization.translate("Open Error"),
					JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException ioe) {
			JOptionPane
					.showMessageDialog(
							item,
							Localization
									.translate("PDF files are not associated with a program on this computer.  Cannot open file."),
							Localization.translate("Open Error"),
							JOptionPane.ERROR_MESSAGE);
		}
	}

}
