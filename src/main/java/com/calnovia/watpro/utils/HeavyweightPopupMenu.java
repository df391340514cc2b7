/*
 * JMenu whose only change is made at the point where its popup is fetched through getPopupMenu.
 */
package com.calnovia.watpro.utils;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

// Menu whose popup is always shown as a heavyweight window.

public class HeavyweightPopupMenu extends JMenu {

	public HeavyweightPopupMenu(String name){
		super(name);
		
	}
	
    /**
     * Lightweight popups are turned off each time the popup is fetched, so it always opens in its
     * own window.
     */
    public JPopupMenu getPopupMenu() {

        JPopupMenu mymenu = super.getPopupMenu();
        // Set again on every call, since the menu hands back the same popup instance each time and
        // this keeps it heavyweight.
        mymenu.setLightWeightPopupEnabled(false);
        return mymenu;

    }
}
