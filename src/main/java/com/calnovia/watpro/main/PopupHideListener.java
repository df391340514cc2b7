/*
 * Hides the stored popup menu on any mouse press where it is registered. The route passed to the
 * constructor is not kept.
 */
package com.calnovia.watpro.main;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class PopupHideListener extends MouseAdapter {

    private JPopupMenu menu;

    PopupHideListener(PipeRoute route, JPopupMenu popup) {
        super();
        menu = popup;
    }

    @Override
	public final void mousePressed(MouseEvent event) {
        menu.setVisible(false);
    }
}
