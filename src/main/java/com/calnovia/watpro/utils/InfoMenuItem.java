package com.calnovia.watpro.utils;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JToolTip;
import javax.swing.border.Border;

/** 
 * InfoMenuItem is a menu item that displays a popup of information
 * 
*/

public final class InfoMenuItem extends JMenuItem {
	private Border border = BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(Color.black),
			BorderFactory.createEmptyBorder(3, 3, 3, 3));

	public InfoMenuItem(File combiFile) {

		//get rid of \r's
		//use first line as menu text
		//use whole text as tool tip
		//if a ".info" file is not available, menu text is the file name without its 4-character extension
		//localized ".info" takes precedence over non-localized ".info"

		final int extensionLength = 4;
		// Strips the last four characters, e.g. "pump.xyz" becomes "pump". A name shorter than
		// four characters makes substring throw.
		String fullName = combiFile.getName();
		String baseName = fullName.substring(0,
				fullName.length() - extensionLength);

		// The base name stays as the menu text unless an .info file is read below.
		this.setText(baseName);

		File containingDir = combiFile.getParentFile();
		File infoFile;
		String infoName;
		String majorLang = Localization.getLanguageCode();
		// The localized file is tried first, e.g. "pump" with language "de" gives "pump_de.info".
		// "pump.info" is used only when that file is absent.
		infoName = baseName + "_" + majorLang + ".info";
		infoFile = new File(containingDir, infoName);
		if (!infoFile.exists()) {
			infoName = baseName + ".info";
			infoFile = new File(containingDir, infoName);
		}

		if (infoFile.exists()) {
			try {
				FileInputStream newInfo = new FileInputStream(infoFile);
				byte[] buf = new byte[(int) infoFile.length()];
				try {

					newInfo.read(buf, 0, buf.length);
					String info = new String(buf, 0, buf.length, "ISO8859_1");
					StringBuilder sBuf = new StringBuilder(info);

					// Walks backwards so that deleting a character never shifts positions still to
					// be checked.
					for (int i = sBuf.length() - 1; i >= 0; i--) {
						if (sBuf.charAt(i) == '\r') {
							sBuf.deleteCharAt(i);
						}
					}

					// The menu text is the first line, or the whole text when there is no newline.
					int lineEnd = sBuf.indexOf("\n");
					String menuText = lineEnd == -1 ? sBuf.toString() : sBuf.substring(0, lineEnd);
					this.setText(menuText);

					// Each newline becomes <br> so the HTML tool tip keeps the line breaks.
					int ind = sBuf.lastIndexOf("\n");
					while (ind != -1) {
						sBuf.replace(ind, ind + 1, "<br>");
						ind = sBuf.lastIndexOf("\n");
					}
					sBuf.insert(0, "<html>");
					sBuf.append("</html>");
					String toolTip = sBuf.toString();

					// The whole HTML text is the translation key. When it has no entry, it is
					// shown unchanged.
					this.setToolTipText(Localization.translate(toolTip));

				} catch (IOException io) {
				}
			} catch (FileNotFoundException fnfe) {
			}
		}

	}

	public final JToolTip createToolTip() {
		JToolTip tip = new JToolTip();
		tip.setComponent(this);
		tip.setBorder(this.border);
		tip.setBackground(new Color(255, 255, 224));
		return tip;
	}
}
