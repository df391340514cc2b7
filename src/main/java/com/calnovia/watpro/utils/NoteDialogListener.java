/*
 * Handles the note dialog's buttons: on "OK" the text goes back to the button, then the dialog is
 * disposed for either command. Blank text such as "   " clears the note, so the button goes back
 * to its unused icon.
 */
package com.calnovia.watpro.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoteDialogListener implements ActionListener {
	private NoteDialog dialog;
	private NoteButton button;
	
	NoteDialogListener(NoteDialog dialog,NoteButton thisButton, NoteButton originalButton){
		this.dialog=dialog;
		button = originalButton;
	}
	
	public final void actionPerformed(ActionEvent e){
		String comStr = e.getActionCommand();
		if(comStr.equals("OK")){
			String text = dialog.textArea.getText();
			if(text.trim().equals("")){
				button.setNote(null);
			}
			else{
				button.setNote(text);
			}
		}
		dialog.dispose();
	}

}
