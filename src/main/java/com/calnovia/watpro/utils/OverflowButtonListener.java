/*
 * Builds a fresh popup menu from the button's items on each click and places it at the button's
 * centre. The button's side value then shifts it up or to the left.
 */
package com.calnovia.watpro.utils;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

final class OverflowButtonListener implements ActionListener {
	
	private OverflowButton myButton;
	
	OverflowButtonListener(OverflowButton originalButton){
		myButton=originalButton;
	}
	
	public final void actionPerformed(ActionEvent e){
		JPopupMenu menu = new JPopupMenu();
		for (int i=0; i<myButton.items.length; i++){
			if (myButton.items[i]==null){
				menu.addSeparator();
			}
			else{
				menu.add(myButton.items[i]);
			}
		}
		// Packing first lets the menu's preferred size be used to move it.
		menu.pack();
		// For a 24x24 button the start point is (12,12); with side 6 and a menu 150 pixels wide, x
		// becomes -138, so the menu ends at the button's centre.
		Point p=new Point(myButton.getWidth()/2,myButton.getHeight()/2);
		if (myButton.side==1){
			p.y=p.y-menu.getPreferredSize().height;
		}
		else if (myButton.side==6){
			p.x=p.x-menu.getPreferredSize().width;
		}
		menu.show(myButton, p.x, p.y);
	}

}
