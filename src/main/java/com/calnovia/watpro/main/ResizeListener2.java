/*
 * Re-applies the scroll pane's current zoom whenever the pane is resized, keeping the same cell
 * count visible and the current top-left cell as origin.
 */
package com.calnovia.watpro.main;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener2 extends ComponentAdapter
{
	private ZoomScrollPane owner;

	ResizeListener2(ZoomScrollPane owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void componentResized(ComponentEvent event)
	{
		owner.applyZoom(owner.zoom, null);
	}
}
