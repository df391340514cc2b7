/*
 * Opens a unit-choice popup when the user presses a column header of a StreamStatesView table. The
 * pressed column is mapped to its column object through ResultsTableModel. Only ProcessEntry
 * columns get a menu. It lists the units that Units.unitsOf returns for the entry's current unit,
 * with the current one checked. Each menu item's UnitOptionListener changes the entry's unit and
 * rebuilds the owner's table.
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
import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Represents the mouse click event for the table header.
 *
 */
final class HeaderClickListener extends MouseAdapter {

    private JTableHeader header;
    private StreamStatesView owner;

    /*
     * Creates the listener.
     *
     * @param owner The results view which owns the header.
     *
     * @param target The header which receives the listener.
     *
     */
    HeaderClickListener(StreamStatesView owner, JTableHeader target) {
        super();
        this.owner = owner;
        this.header = target;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // The index is in view order, which matches the model order because StreamStatesView
        // disables column reordering.
        int index = header.columnAtPoint(e.getPoint());
        TableModel model = owner.table.getModel();
        // Only a ResultsTableModel can map a column to its item; with any other model the press is
        // ignored.
        if (model instanceof ResultsTableModel) {
            ResultsTableModel rtModel = (ResultsTableModel) model;
            Object obj = rtModel.getColumnItem(index);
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
                    // More than eight units switch to two columns, and extra rounds the row count
                    // up. For example, 11 units give 11/2+1 = 6 rows of 2, while 6 units give 6
                    // rows of 1.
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
                        // Each listener keeps its own unit u, so choosing an item applies exactly
                        // that unit.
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
                    // The press point is already relative to the header, so it places the popup
                    // under the cursor.
                    popup.show(header, (int) point.getX(), (int) point.getY());
                }
            }
        }
    }
}
