/*
 * Offers a right-click reset for the license dialog's fields. A press of mouse button 3 builds a
 * new popup with a single "Reset To Default" item, wires it to a ResetFieldAction for the pressed
 * component, and shows it at a point clamped by ComponentUtils. All other mouse events are
 * ignored.
 */
package com.calnovia.watpro.main;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;

final class LicenseFieldMouseListener implements MouseListener {
	LicenseFieldMouseListener(LicenseDialog optionsDialog) {
		this.dialog = optionsDialog;
	}

	@Override
	public final void mouseClicked(final MouseEvent event) {
		/* ---- DO NOTHING ---- */
	}

	@Override
	public final void mouseReleased(final MouseEvent event) {
		/* ---- DO NOTHING ---- */
	}

	@Override
	public final void mouseEntered(final MouseEvent event) {
		/* ---- DO NOTHING ---- */
	}

	@Override
	public final void mouseExited(final MouseEvent event) {
		/* ---- DO NOTHING ---- */
	}

	@Override
	public final void mousePressed(final MouseEvent event) {
		if (event.getButton() == MouseEvent.BUTTON3) {
			final Component source = event.getComponent();
			final JPopupMenu popupMenu = new JPopupMenu();
			JMenuItem resetItem = new JMenuItem(Localization
					.translate("Reset To Default"));
			// The pressed component is passed on so the action can tell which field to reset.
			resetItem.addActionListener(new ResetFieldAction(dialog, source));
			popupMenu.add(resetItem);
			Point popupLocation = ComponentUtils.clampPopupLocation(popupMenu,
					source, event.getPoint());
			popupMenu.show(source, popupLocation.x, popupLocation.y);
		}
	}

	private LicenseDialog dialog;
}
