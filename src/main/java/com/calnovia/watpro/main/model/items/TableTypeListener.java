package com.calnovia.watpro.main.model.items;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Represents an item event for the table types list.
 *
 */
final class TableTypeListener implements ItemListener {

    private ResultsDialog dialog;

    /*
     * Creates the listener.
     *
     * @param dialog Owner.
     */
    TableTypeListener(ResultsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {
        // A change fires DESELECTED for the old item and SELECTED for the new one; acting only on
        // SELECTED shows the view once.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            ResultsView view = (ResultsView) evt.getItem();
            dialog.showView(view);
        }
    }
}
