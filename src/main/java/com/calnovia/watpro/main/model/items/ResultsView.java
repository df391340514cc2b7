package com.calnovia.watpro.main.model.items;

import com.calnovia.watpro.report.ReportWriter;
import com.calnovia.watpro.main.PlantPanel;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;

/**
 * Represents a type of table in the results dialog.
 *
 */
abstract class ResultsView {

    /*
     * Initializes the table from flowsheet data.
     *
     * @param flowsheet The source of data.
     */
    public abstract void setFlowsheet(PlantPanel flowsheet);

    /*
     * Returns a component to select view options.
     */
    abstract JComponent getPanel();

    /*
     * Returns the scroll pane component of the table.
     */
    abstract JComponent getScrollPane();

    /*
     * Exports the table to a report file.
     *
     * @param writer The target writer object.
     */
    public abstract void exportTo(ReportWriter writer);

    /*
     * Provides access to the table contents for copying in a clipboard object.
     *
     * @return Transferable object.
     */
    public abstract Transferable getTransferable();
}
