/*
 * Modal dialog with a scrollable text area for editing a note, plus Accept and Cancel buttons.
 * Both buttons share a NoteDialogListener, which tells them apart by the action commands "OK" and
 * "CANCEL" and writes an accepted note back to the button.
 */
package com.calnovia.watpro.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class NoteDialog extends JDialog {
	JTextArea textArea;
	private Dimension size=new Dimension(400,150);

	public NoteDialog(NoteButton thisButton, NoteButton originButton, String currentNote) {
		  // The button must sit inside a JDialog, because its top-level ancestor is cast to
		  // JDialog to become this dialog's owner.
		  super((JDialog)originButton.getTopLevelAncestor());
						
		this.setTitle(Localization.translate("Notes"));
		this.setModal(true);
		this.setLocationRelativeTo(originButton);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setSize(size);
		// After being placed relative to the button, the dialog is shifted left by its own width
		// of 400 pixels.
		final int xAdjust=-size.width;
		final int yAdjust=0;
		// Setting modal here means that later setVisible(true) calls block until the listener
		// disposes the dialog.
		this.setLocation(this.getLocation().x+xAdjust,this.getLocation().y+yAdjust);
		
		//Panel to hold text area and scroll bar.
		textArea = new JTextArea(currentNote);
		JScrollPane scrollPane = new JScrollPane(textArea);
		this.getContentPane().add(scrollPane,BorderLayout.CENTER);
		
        // Buttons Panel
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        //Buttons to accept or cancel

        NoteDialogListener listener = new NoteDialogListener(this,thisButton,originButton);
        final JButton acceptButton = ComponentUtils.createButton(Localization.translate("Accept"), "OK", listener);
        final JButton cancelButton = ComponentUtils.createButton(Localization.translate("Cancel"), "CANCEL", listener);

        buttonsPanel.add(acceptButton);
        buttonsPanel.add(cancelButton);
        this.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        
	}

}
