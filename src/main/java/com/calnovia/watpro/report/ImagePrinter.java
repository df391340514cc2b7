/*
 * Prints one Swing component on a single page, scaled to fit. printWithDialog makes a printer job
 * that uses this object as both its Printable and its Pageable. It finds the job's current service
 * through a privileged action, gathers the services to offer, and shows a print dialog. It then
 * stores the chosen page format and prints. The job calls back print, which moves the origin to
 * the printable area, and paintScaled scales the component evenly to fit. While painting, double
 * buffering and the component's opacity are changed, then restored.
 */
package com.calnovia.watpro.report;

import com.calnovia.watpro.main.WatproFileLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.security.AccessController;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.RepaintManager;

/**
 * Prints a single component on one page, scaled to fit the printable area
 */
public final class ImagePrinter implements Pageable, Printable {

    private String[] printServices = null;
    private PageFormat pageFormat;
    /**
     * Sent with the job as its JobName attribute; enlargeToFit lets paintScaled scale up a
     * component smaller than the page, and opaqueDuringPrint is the opacity forced on the
     * component while it paints.
     */
    private String jobName = "Image Print";
    private boolean opaqueDuringPrint = true;
    private boolean enlargeToFit = true;
    private boolean drawBorder = false;
    private JComponent component;

    public ImagePrinter(final JComponent jc) { component = jc; }

    /**
     * Call in order to add a hard border outline to all printed images
     *
     * @param   doit Whether to turn on or off the printed border
     */
    public final void enableBorder(final boolean doit) { drawBorder = doit; }

    /**
    * This call opens a printer dialog and prints the component
    */
    public final void printWithDialog(final Window parent) {

        final int seedX, seedY;
        final PrinterJob pj;
        (pj = PrinterJob.getPrinterJob()).setPrintable(this);
        pj.setPageable(this);
        final GraphicsConfiguration graph = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();
        final PrintService askedService;
        // A null result means the job has no service; the action has already shown a warning, so
        // printing stops here.
        if ((askedService = (PrintService)AccessController.doPrivileged(new DefaultPrintServiceAction(this, pj, graph)))==null)
            return;

        PrintService[] offered;
        // For a stream service, the dialog offers one stream service per factory, each obtained
        // without an output stream.
        if (askedService instanceof StreamPrintService) {
            final StreamPrintServiceFactory[] streamFactories = PrinterJob.lookupStreamPrintServices(null);
            offered = new StreamPrintService[streamFactories.length];
            for (int si=0;si<streamFactories.length; si++)
                offered[si] = streamFactories[si].getPrintService(null);
        } else if ((offered = (PrintService[])AccessController.doPrivileged(new PrintServicesAction(this))) == null
            || offered.length==0) {
            // If the lookup returns null or nothing, the asked service is offered alone so the
            // dialog still has a choice.
            offered = new PrintService[1];
            offered[0] = askedService;
        }
        final Rectangle screendim = graph.getBounds();
        // Seeds the dialog one third across and down the default screen, e.g. bounds 0,0,1920,1080
        // give 640,360.
        seedX = screendim.x + screendim.width/3;
        seedY = screendim.y + screendim.height/3;

        PrintService result;
        final HashPrintRequestAttributeSet hatts;
        // The range runs from 1 to getNumberOfPages, which is 1 to 1.
        hatts = new HashPrintRequestAttributeSet(new PageRanges(1, getNumberOfPages()));
        hatts.add(new JobName(jobName, null));
        Throwable tossed;
        try {
            try {
                result = WatproFileLoader.showPrintDialog(parent, graph, seedX, seedY, offered, askedService,
                    DocFlavor.SERVICE_FORMATTED.PAGEABLE, hatts);
            } catch (IllegalArgumentException iae) {
                // If the dialog rejects the asked service as the default, it is shown again with
                // the first offered service as the default.
                result = WatproFileLoader.showPrintDialog(parent, graph, seedX, seedY, offered, offered[0],
                    DocFlavor.SERVICE_FORMATTED.PAGEABLE, hatts);
            }
            // A null result means the dialog was dismissed without choosing a service.
            if (result==null) return;
            try {
                pj.setPrintService(result);
                // The format is taken before print so that getPageFormat hands the chosen format
                // to the job.
                pageFormat = WatproFileLoader.createPageFormat(pj, hatts);
                pj.print(hatts);
                return;
            } catch (PrinterException pe) {
                tossed = pe;
            }
        } catch (Throwable t) {
            tossed = t;
        }
        // Failures, printer exceptions included, are only written to the stack trace; nothing is
        // shown to the user.
        tossed.printStackTrace();
    }

    /**
    * Required in order to implement the Printable interface
    *
    * @param g The Graphics object
    * @param pf The PageFormat object
    * @param page The index of the page being printed
    *
    * @return A value for PAGE_EXISTS or NO_SUCH_PAGE
    */
    @Override
    public final int print(final Graphics g, final PageFormat pf, final int page) {
        // Only page index 0 exists; any higher index returns NO_SUCH_PAGE.
        if (page > getNumberOfPages()-1) return NO_SUCH_PAGE;
        final Graphics2D g2 = (Graphics2D)g;
        g2.translate(pf.getImageableX(), pf.getImageableY());
        return paintScaled(g2, pf.getImageableWidth(), pf.getImageableHeight());
    }

    private int paintScaled(final Graphics2D g2d, final double width, final double height) {
        if (component == null) return PAGE_EXISTS;
        final double scaleX, scaleY;
        scaleX = width/component.getWidth();
        scaleY = height/component.getHeight();
        // The smaller ratio keeps the aspect; e.g. a 468x648 area and a 936x324 component give 0.5
        // and 2, so the factor is 0.5.
        double scaleFactor = Math.min(scaleX, scaleY);
        boolean scaled = false;
        // Shrinking always applies; enlarging applies only when enlargeToFit is set.
        if (scaleFactor<1) {
            g2d.scale(scaleFactor, scaleFactor);
            scaled = true;
        } else {
            if (enlargeToFit) {
                g2d.scale(scaleFactor, scaleFactor);
                scaled = true;
            }
        }
        final boolean opaque = component.isOpaque();
        final Shape clip = g2d.getClip();
        // A viewport is clipped one pixel in from each edge.
        if (component instanceof JViewport) g2d.setClip(1, 1, component.getWidth()-2, component.getHeight()-2);
        try {
            final RepaintManager mgr;
            // Double buffering is off so the component paints straight into the printer graphics;
            // the finally block restores it and the original opacity even if painting throws.
            if ((mgr = RepaintManager.currentManager((Component)component))!=null)
                mgr.setDoubleBufferingEnabled(false);
            component.setOpaque(opaqueDuringPrint);
            component.print(g2d);
        } finally {
            restoreDoubleBuffering(component);
            component.setOpaque(opaque);
        }
        g2d.setClip(clip);
        // Undoing the scale lets the border be drawn in page units.
        if (scaled) g2d.scale(1.0/scaleFactor, 1.0/scaleFactor);
        if (drawBorder) {
            final Rectangle2D rect;
            // The border is inset by one unit, e.g. factor 0.5 on 936x324 gives a 466x160
            // rectangle.
            if (scaled) rect = new Rectangle2D.Double(1, 1, scaleFactor*component.getWidth()-2,
                scaleFactor*component.getHeight()-2);
            else rect = new Rectangle2D.Double(1, 1, component.getWidth()-2, component.getHeight()-2);
            g2d.setColor(Color.black);
            g2d.setStroke(new BasicStroke(1.0f));
            g2d.draw(rect);
        }
        return PAGE_EXISTS;
    }

    /**
     * Turns double buffering back on whatever its state was before printing.
     */
    private static void restoreDoubleBuffering(final Component c) {
        final RepaintManager mgr;
        if ((mgr = RepaintManager.currentManager(c))!=null)
            mgr.setDoubleBufferingEnabled(true);
    }

    /**
    * Required in order to implement the Pageable interface
    *
    * @return The number of total pages
    */
    @Override
    public final int getNumberOfPages() { return 1; }

    /**
   * Required in order to implement the Pageable interface
   *
   * @return The page format
   */
    @Override
    public final PageFormat getPageFormat(final int page) {
        // Until printWithDialog has chosen a format, the default page of a newly fetched job is
        // used.
        return (pageFormat==null) ? PrinterJob.getPrinterJob().defaultPage() : pageFormat;
    }

    /**
   * Required in order to implement the Pageable interface
   *
   * @return The printable implementation
   */
    @Override
    public final Printable getPrintable(final int page) { return this; }
}
