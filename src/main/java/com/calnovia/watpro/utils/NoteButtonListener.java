/*
 * Opens the modal note editor for its button, starting from the button's current note.
 */
package com.calnovia.watpro.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoteButtonListener implements ActionListener {
	
	private NoteButton button;
	
	NoteButtonListener(NoteButton originButton){
		this.button=originButton;
	}
	public final void actionPerformed(ActionEvent e){
		// The same button is passed as both the edited button and the dialog's owner reference.
		NoteDialog noteDialog = new NoteDialog(button,button,button.note);
		noteDialog.setVisible(true);
	}

}
