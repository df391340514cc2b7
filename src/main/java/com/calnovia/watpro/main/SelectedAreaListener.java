/*
 * Menu action that forwards a click to the scroll pane's zoomToSelection, which does nothing
 * unless both selection corners exist.
 */
package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectedAreaListener implements ActionListener
{
	private ZoomScrollPane owner;

	SelectedAreaListener(ZoomScrollPane owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		owner.zoomToSelection();
	}
}
