package com.calnovia.watpro.main.model.items;

import com.calnovia.watpro.main.model.ProcessEntry;
import com.calnovia.watpro.utils.Unit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Represents the state changed event for a unit popup menu item.
 *
 */
final class UnitOptionListener implements ActionListener {

    private ProcessEntry item;
    private Unit option;
    private StreamStatesView owner;

    /*
     * Creates the listener.
     *
     * @param item The process item of the state.
     *
     * @param option The measurement option for the state.
     *
     */
    UnitOptionListener(StreamStatesView owner,
            ProcessEntry item, Unit option) {
        this.owner = owner;
        this.item = item;
        this.option = option;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Sets the item's unit. refresh then rebuilds the model with table type 0, so every value
        // for this item is reformatted.
        item.setUnit(option);
        owner.refresh(0);
    }
}
