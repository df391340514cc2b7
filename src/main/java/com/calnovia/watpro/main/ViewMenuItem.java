/*
 * A menu entry for one saved site view. Choosing it zooms the selected layout tab to the view's
 * stored rectangle, and toString gives its label for selection dialogs.
 */
package com.calnovia.watpro.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class ViewMenuItem extends JMenuItem implements ActionListener
{
	private SiteView siteView;
	
	ViewMenuItem(final ViewManagerMenu manager, final SiteView view)
	{
		super(view.getLabel());
		this.siteView = view;
		addActionListener(this);
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		final ZoomScrollPane view =
			(ZoomScrollPane) App.frame.getLayoutTabs().getSelectedComponent();
		view.zoomToView(siteView);
	}
	
	@Override
	public final String toString()
	{
		return siteView.getLabel();
	}
	
	/**
	 * Used by the delete dialog to find which view to remove.
	 */
	public final SiteView getSiteView()
	{
		return siteView;
	}
}
