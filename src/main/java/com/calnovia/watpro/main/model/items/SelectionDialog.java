/*
 * Wraps a SelectionPanel in an OkCancelDialog, preloaded with the entries and streams currently
 * shown. canAccept is the acceptance hook. When the panel validates, it copies the selected lists
 * into states and streams and returns true; otherwise it returns false and stores nothing.
 * hasSelection reports whether both lists were stored.
 */
package com.calnovia.watpro.main.model.items;

import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.ProcessConnection;
import com.calnovia.watpro.main.model.ProcessEntry;
import com.calnovia.watpro.main.model.SelectionException;
import com.calnovia.watpro.main.model.SelectionPanel;
import com.calnovia.watpro.utils.OkCancelDialog;

import java.awt.BorderLayout;
import java.util.ArrayList;

/**
 * Represents a dialog to pick items to display in the results table.
 *
 */
final class SelectionDialog extends OkCancelDialog {

    private final SelectionPanel selector;
    private ArrayList states = null;
    private ArrayList streams = null;

    SelectionDialog(PlantPanel flowsheet, ProcessEntry[] rowsSelected,
            ProcessConnection[] colsSelected) throws SelectionException {
        super();
        selector = new SelectionPanel(flowsheet);
        selector.setSelectedStates(rowsSelected);
        selector.setSelectedStreams(colsSelected);
        getContentPane().add(selector, BorderLayout.CENTER);
    }

    @Override
    public final boolean canAccept() {
        // Lists are stored only when validation succeeds, so a rejected attempt leaves the
        // previous values, null at first.
        if (selector.validateSelection()) {
            states = selector.getSelectedStates();
            streams = selector.getSelectedStreams();
            return true;
        }
        return false;
    }

    /**
     * Call only after hasSelection returns true, because states is null before that.
     */
    final ProcessEntry[] getStates() {
        // toArray with a zero-length typed array returns an array of that type, so the cast
        // succeeds.
        return (ProcessEntry[]) states.toArray(new ProcessEntry[0]);
    }

    final ProcessConnection[] getStreams() {
        return (ProcessConnection[]) streams.toArray(
                new ProcessConnection[0]);
    }

    final boolean hasSelection() {
        if (states == null || streams == null) {
            return false;
        }
        return true;
    }
}
