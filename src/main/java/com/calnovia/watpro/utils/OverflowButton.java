package com.calnovia.watpro.utils;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Fixed-size button that holds a list of menu items and shows them in a popup menu when clicked.
 * Null entries in the list become separators in that popup.
 */
public final class OverflowButton extends JButton {

	final JMenuItem[] items;
	/**
	 * The listener reads this value: 1 opens the popup upward, 6 opens it to the left, and the
	 * default 5 opens it at the button's centre.
	 */
	int side=5;
	
	public OverflowButton(JMenuItem[] items1){
		super(new ImageIcon(ComponentUtils.resolveResourcePath("Resources/overflow.gif")));
		items=items1;
		this.setToolTipText(Localization.translate("More options"));
				final Dimension buttonSize = new Dimension(24, 24);
				this.setPreferredSize(buttonSize);
				this.setMaximumSize(buttonSize);
				this.setMinimumSize(buttonSize);
				this.addActionListener(new OverflowButtonListener(this));
	}
	
	//Makes the menu open to the left of the button; the argument is ignored
	public final void setSide(int side0){
		side=6;
	}
}
