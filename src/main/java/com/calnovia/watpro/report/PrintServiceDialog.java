/*
 * Subclass of the JDK-internal sun.print.ServiceDialog that only gives its status, chosen-service
 * and no-service calls the names the printing code uses, so building it needs access to that
 * internal package. Callers check getResult and read getService after the user has answered.
 */
package com.calnovia.watpro.report;

import java.awt.GraphicsConfiguration;
import java.awt.Window;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;

import sun.print.ServiceDialog;

/**
 * The print dialog: the JDK's own service dialog under the names the printing code calls.
 */
public final class PrintServiceDialog extends ServiceDialog {

    public PrintServiceDialog(GraphicsConfiguration gc, int x, int y, PrintService[] services,
            int defaultServiceIndex, DocFlavor flavor, PrintRequestAttributeSet attributes, Window owner) {
        // All arguments go to the superclass unchanged and in the same order.
        super(gc, x, y, services, defaultServiceIndex, flavor, attributes, owner);
    }

    /** APPROVE (1) once the user confirms the dialog. */
    public int getResult() {
        return getStatus();
    }

    /** The chosen service, or null when the dialog was cancelled. */
    public PrintService getService() {
        return getPrintService();
    }

    /** Tells the user that no print service is installed. */
    public static void warnNoPrintService(GraphicsConfiguration gc) {
        // Static, so it can be called without building a dialog first.
        showNoPrintService(gc);
    }
}
