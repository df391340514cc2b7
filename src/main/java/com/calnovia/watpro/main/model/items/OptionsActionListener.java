/*
 * Lets the user change which entries and streams a StreamStatesView shows. It opens a
 * SelectionDialog seeded with the view's current arrays. After setVisible returns, it replaces
 * both arrays and rebuilds the table with refresh(0), but only if a selection was accepted.
 */
package com.calnovia.watpro.main.model.items;

import com.calnovia.watpro.main.model.SelectionException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Represents the action event for the options button.
 *
 */
final class OptionsActionListener implements ActionListener {

    private StreamStatesView owner;

    /*
     * Creates the listener.
     *
     * @param owner The view owner.
     *
     */
    OptionsActionListener(StreamStatesView owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        try {
            SelectionDialog dialog;
            dialog = new SelectionDialog(owner.flowsheet,
                    owner.states, owner.streams);
            dialog.pack();
            dialog.setLocationRelativeTo(owner.panel);
            dialog.setVisible(true);
            // hasSelection is true only after canAccept stored both lists; otherwise the view
            // keeps its arrays.
            if (dialog.hasSelection()) {
                owner.states = dialog.getStates();
                owner.streams = dialog.getStreams();
                // A SelectionException from building the dialog leaves the view unchanged.
                owner.refresh(0);
            }
        } catch (SelectionException ex) {
            // ignored
        }
    }
}
