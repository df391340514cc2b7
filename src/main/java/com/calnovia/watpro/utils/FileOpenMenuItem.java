package com.calnovia.watpro.utils;

import javax.swing.JMenuItem;

/**
 * Menu item that opens a file when selected.
 * 
 */

public final class FileOpenMenuItem extends JMenuItem {

	/**
	 * Resolved through ComponentUtils.resolveResourcePath each time the item is chosen.
	 */
	final String path;
	public FileOpenMenuItem(String name,String filePath){
			super(name);
			path=filePath;
			this.addActionListener(new FileOpenListener(this));
	}
}
