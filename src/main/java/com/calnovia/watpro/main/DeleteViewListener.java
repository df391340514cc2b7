/*
 * Lets the user pick one saved site view from the view manager menu and removes it from the layout
 * tab that is currently selected. It then marks the document as modified.
 */
package com.calnovia.watpro.main;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import com.calnovia.watpro.utils.Localization;

final class DeleteViewListener implements ActionListener
{
	private ViewManagerMenu viewManager;
	
	DeleteViewListener(final ViewManagerMenu viewManager)
	{
		super();
		this.viewManager = viewManager;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		// Collects only the view entries and skips the fixed save and delete items and the
		// separator. The order follows the menu.
		final LinkedList<ViewMenuItem> items = new LinkedList<>();
		for (Component c : viewManager.getMenuComponents())
		{
			if (c instanceof ViewMenuItem)
				items.add((ViewMenuItem) c);
		}
		final ViewMenuItem[] vmi = items.toArray(new ViewMenuItem[0]);
		// The dialog shows each entry by its toString label and starts with the first entry
		// selected. It returns null when cancelled.
		final ViewMenuItem result = (ViewMenuItem) JOptionPane.showInputDialog(
				App.frame,
				Localization.translate("Select the view to delete."),
				Localization.translate("Delete Site View"),
				JOptionPane.QUESTION_MESSAGE,
				null, vmi, vmi[0]);
		if (result != null)
		{
			final ZoomScrollPane view =
				(ZoomScrollPane) App.frame.getLayoutTabs().getSelectedComponent();
			view.removeSiteView(result.getSiteView());
		}
		App.setDirty(true);
	}
}
