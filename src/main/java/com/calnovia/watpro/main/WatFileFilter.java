package com.calnovia.watpro.main;

import java.io.File;
import java.io.FilenameFilter;

/* A file filter which accepts only the files
 * that end with the extension ".wat".
 */
final class WatFileFilter implements FilenameFilter {
	WatFileFilter(final MainFrame mainFrame) {
		// Unused
	}

	@Override
	public final boolean accept(final File file, final String name) {
		// Checked first so the demo file is hidden whatever the case of its name.
		if(name.equalsIgnoreCase("demo_layout.wat")){
			/*
			 * The demo layout is excluded.
			 */
			return false;
		}
		// Shorter names cannot end in ".wat"; the name ".wat" itself is accepted.
		if (name.length() < 4) {
			return false;
		}
		final String end = name.substring(name.length() - 4);
		return end.equalsIgnoreCase(".wat");
	}
}
