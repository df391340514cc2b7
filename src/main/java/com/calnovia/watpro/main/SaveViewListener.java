/*
 * Asks for a label, then stores the visible area of the selected layout tab as a named site view
 * on that tab and marks the document modified. Cancelling, or entering a blank or whitespace-only
 * label, does nothing.
 */
package com.calnovia.watpro.main;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.calnovia.watpro.utils.Localization;

final class SaveViewListener implements ActionListener
{
	private ViewManagerMenu viewManager;
	
	SaveViewListener(final ViewManagerMenu viewManager)
	{
		super();
		this.viewManager = viewManager;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		final String id = JOptionPane.showInputDialog(
				App.frame,
				Localization.translate("Enter a label for this view:"),
				Localization.translate("View Label"),
				JOptionPane.QUESTION_MESSAGE);
		// A null result means the dialog was cancelled. Labels are trimmed, so "  Plant A " is
		// saved as "Plant A", and the duplicate check compares the trimmed text.
		if ((id != null) && !id.trim().equals(""))
		{
			final String label = id.trim();
			final ZoomScrollPane view =
				(ZoomScrollPane) App.frame.getLayoutTabs().getSelectedComponent();
			// The overwrite question is asked only when the label already exists.
			if (!view.hasSiteView(label) ||
					(JOptionPane.showConfirmDialog(
						App.frame,
						Localization.translate("A view with that label already exists.  Replace it with this one?"),
						Localization.translate("Duplicate Label"),
						JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION))
			{
				final Rectangle visibleBounds = view.getVisibleBounds();
				final SiteView newView = new SiteView(label, visibleBounds);
				view.addSiteView(newView);
				App.setDirty(true);
			}
		}
	}
}
