/*
 * Stores a labelled copy of a rectangle's position and size. toString returns the label, so lists
 * and dialogs show the view by name.
 */
package com.calnovia.watpro.main;

import java.awt.Rectangle;

public final class SiteView extends Rectangle
{
	private String label;
	
	SiteView(final String label, final Rectangle visibleBounds)
	{
		super();
		this.label = label;
		x = visibleBounds.x;
		y = visibleBounds.y;
		width = visibleBounds.width;
		height = visibleBounds.height;
	}
	
	public final String getLabel()
	{
		return label;
	}
	
	@Override
	public final String toString()
	{
		return label;
	}
}
