/*
 * Gives the row header list of a StreamStatesView the same unit popup as the column header.
 * Pressing a row that holds a ProcessEntry lists the units from Units.unitsOf for its current
 * unit, with the current unit checked. Choosing one sets it through UnitOptionListener, which also
 * rebuilds the owner's table and row header.
 */
package com.calnovia.watpro.main.model.items;

import com.calnovia.watpro.main.model.ProcessEntry;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.Units;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JPopupMenu;

/**
 * Represents the mouse click event for a list of process items.
 *
 */
final class ListClickListener extends MouseAdapter {

    private JList list;
    private StreamStatesView owner;

    ListClickListener(StreamStatesView owner, JList list) {
        super();
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // locationToIndex returns the nearest cell, so a press below the last row still picks the
        // last entry.
        int index = list.locationToIndex(e.getPoint());
        Object obj = list.getModel().getElementAt(index);
        if (obj instanceof ProcessEntry) {
            ProcessEntry item = (ProcessEntry) obj;
            Point point = e.getPoint();
            Unit currentUnit = item.getUnit();
            Unit[] units = Units.unitsOf(currentUnit);
            if (units != null && units.length > 0) {

                // display popup menu with available units for this item
                JCheckBoxMenuItem mi;
                JPopupMenu popup = new JPopupMenu();
                int columns = 1;
                int extra = 0;
                // This uses the same grid sizing as the header popup. For example, 9 units give 2
                // columns and 9/2+1 = 5 rows.
                if (units.length > 8) {
                    columns++;
                    if (units.length % 2 == 1) {
                        extra = 1;
                    }
                }
                popup.setLayout(new GridLayout(
                        units.length / columns + extra, columns));
                for (int i = 0; i < units.length; i++) {
                    Unit u = units[i];
                    mi = new JCheckBoxMenuItem(units[i].toString());
                    mi.addActionListener(new UnitOptionListener(owner,
                            item, u));
                    popup.add(mi);

                    // check current unit in popup menu
                    if (currentUnit.equals(units[i])) {
                        mi.setSelected(true);
                    } else {
                        mi.setSelected(false);
                    }
                }
                // The point is relative to the list because this listener is registered on that
                // list.
                popup.show(list, (int) point.getX(), (int) point.getY());
            }
        }
    }
}
