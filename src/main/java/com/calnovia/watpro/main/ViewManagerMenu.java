/*
 * Builds the view manager popup: fixed save and delete entries and a separator, followed by one
 * entry per site view. setViews replaces the view entries, and the delete entry stays enabled only
 * while at least one view entry exists.
 */
package com.calnovia.watpro.main;

import java.awt.Component;

import javax.swing.JMenuItem;

import com.calnovia.watpro.utils.HeavyweightPopupMenu;
import com.calnovia.watpro.utils.Localization;

final class ViewManagerMenu extends HeavyweightPopupMenu
{
	private final JMenuItem saveViewItem;
	private final JMenuItem deleteViewItem;
	
	public ViewManagerMenu()
	{
		super(Localization.translate("View Manager"));
		
		saveViewItem = new JMenuItem(Localization.translate("Save current view"));
		saveViewItem.addActionListener(new SaveViewListener(this));
		add(saveViewItem);
		
		deleteViewItem = new JMenuItem(Localization.translate("Delete a view"));
		deleteViewItem.addActionListener(new DeleteViewListener(this));
		add(deleteViewItem);
		
		addSeparator();
		
		refreshDeleteState();
	}
	
	/**
	 * Delete is enabled only when a view entry exists, which keeps a first entry available for the
	 * delete dialog's default choice.
	 */
	private void refreshDeleteState()
	{
		boolean views = false;
		for (Component c : getMenuComponents())
		{
			if (c instanceof ViewMenuItem)
			{
				views = true;
				break;
			}
		}
		deleteViewItem.setEnabled(views);
	}
	
	final void setViews(final SiteView[] views)
	{
		for (Component c : getMenuComponents())
		{
			if (c instanceof ViewMenuItem)
				remove(c);
		}
		for (SiteView v : views)
			add(new ViewMenuItem(this, v));
		refreshDeleteState();
	}
}
