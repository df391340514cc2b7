/*
 * Small fixed-size button that stores an optional text note and shows whether one exists through
 * its icon and tooltip. Clicking it opens a NoteDialog through NoteButtonListener, and the dialog
 * writes the result back with setNote.
 */
package com.calnovia.watpro.utils;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/** 
 * Note Button displays a dialog box in which the user can enter comments 
 * 
*/

public final class NoteButton extends JButton {
	private static final Dimension buttonSize = new Dimension(24, 24);
	private ImageIcon unusedIcon = new ImageIcon(ComponentUtils.resolveResourcePath("Resources/note_unused16.gif"));
	private ImageIcon noteIcon=new ImageIcon(ComponentUtils.resolveResourcePath("Resources/note_used16.gif"));
	/**
	 * A null note means there is no note; NoteButtonListener reads this field directly.
	 */
	String note=null;
	
	public NoteButton(){
		super();
		this.setIcon(unusedIcon);
		this.addActionListener(new NoteButtonListener(this));

		this.setPreferredSize(buttonSize);
		this.setMinimumSize(buttonSize);
		this.setMaximumSize(buttonSize);
		
		this.setFocusPainted(false);
	}

	public final void setNote(String aNote){
		note = aNote;
		// The tooltip shows the full note text, and a null note removes the tooltip.
		this.setToolTipText(note);
		if (note==null){
			this.setIcon(unusedIcon);
		}
		else{
			this.setIcon(noteIcon);
		}
	}
	
	public final String getNote(){
		return note;
	}
	

}
