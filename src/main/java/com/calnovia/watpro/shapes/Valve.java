/*
 * Draws a valve symbol made of two short rectangular pieces on opposite sides, a filled circle
 * over them, two partial arcs as its edge, and a small inner disc in the background colour. The
 * constructor fixes the position, size, colour and one of three layouts. draw picks the piece
 * positions and the arc angles for that layout. Every shape is built in the 0–100 design space and
 * passed through the private helpers polygon and arc, which rotate, mirror and scale it with the
 * base-class transforms. Rendering hints are raised for the drawing and restored afterwards.
 */
package com.calnovia.watpro.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;

public final class Valve extends Symbol {
    private final Point /** Coordinates of the Valve. */
    position;
    private final Color /** Color of the Valve. */
    color;
    /**
     * size is in design units. The pieces reach size from the centre, the main circle has a radius
     * of two thirds of it, and the inner disc has a radius of one third.
     */
    private final int /** Approximate width and height of the Valve. */
    size,
    /** Orientation: 0 normal, 1 flipped, 2 rotated. */
    orientation;

    public Valve
        (int    posX,
         int    posY,
         int    width,
         String colorString,
         String orientationString) {
        position = new Point (posX, posY);
        size  = width;
        color = parseColor (colorString);
        // Names are matched ignoring case, and an unrecognised name keeps layout 0.
        int o = 0;
        if      (orientationString.equalsIgnoreCase ("NORMAL"))  o = 0;
        else if (orientationString.equalsIgnoreCase ("FLIPPED")) o = 1;
        else if (orientationString.equalsIgnoreCase ("ROTATED")) o = 2;
        orientation = o;
    }
    @Override
    public final void draw
        (Graphics  graphics,
         Point     graphicsTranslate,
         Dimension graphicsSize,
         boolean   enabled,
         boolean   reversed,
         int       rotation) {
        Graphics2D g2 = (Graphics2D)graphics;
        Object oldAntialiasing =
            g2.getRenderingHint (RenderingHints.KEY_ANTIALIASING);
        Object oldRendering =
            g2.getRenderingHint (RenderingHints.KEY_RENDERING);
        g2.setRenderingHint
            (RenderingHints.KEY_ANTIALIASING,
             RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint
            (RenderingHints.KEY_RENDERING,
             RenderingHints.VALUE_RENDER_QUALITY);
        g2.setStroke (new BasicStroke (1));
        // This is the thickness of each side piece; for example, size 9 gives 3, and two thirds of
        // that size is 6.
        int offset = (int)(0.3333333333333333 * size);
        Point p; Polygon poly;
        if (orientation == 0) {
            // In layout 0, the left piece runs from position.x-size to the centre and lies below
            // it, with its lower edge two thirds of size down. With position (50,50) and size 9,
            // it covers x 41–50 and y 53–56.
            p = new Point ( position.x - size,
                            (int)(position.y +
                                0.6666666666666666 * size));
            poly = polygon (graphicsTranslate,
                            graphicsSize,
                            reversed,
                            rotation,
                            new int [] { p.x, p.x,
                                         position.x, position.x },
                            new int [] { p.y, p.y - offset,
                                         p.y - offset, p.y });
            // Each piece is filled and then outlined. applyColor is called again before each fill
            // because the outline call has changed the colour.
            applyColor (graphics, color, enabled);
            g2.fill (poly);
            applyOutlineColor (graphics, enabled);
            g2.draw (poly);
            // The right piece mirrors it above the centre; in the same example it covers x 50–59
            // and y 44–47.
            p = new Point ( position.x + size,
                            (int)(position.y -
                                0.6666666666666666 * size));
            poly = polygon (graphicsTranslate,
                            graphicsSize,
                            reversed,
                            rotation,
                            new int [] { p.x, p.x,
                                         position.x, position.x },
                            new int [] { p.y, p.y + offset,
                                         p.y + offset, p.y });
            applyColor (graphics, color, enabled);
            g2.fill (poly);
            applyOutlineColor (graphics, enabled);
            g2.draw (poly);
        } else if (orientation == 1) {
            // Layout 1 swaps the sides: the left piece sits above the centre and the right piece
            // below it.
            p = new Point ( position.x - size,
                            (int)(position.y -
                                0.6666666666666666 * size));
            poly = polygon (graphicsTranslate,
                            graphicsSize,
                            reversed,
                            rotation,
                            new int [] { p.x, p.x,
                                         position.x, position.x },
                            new int [] { p.y, p.y + offset,
                                         p.y + offset, p.y });
            applyColor (graphics, color, enabled);
            g2.fill (poly);
            applyOutlineColor (graphics, enabled);
            g2.draw (poly);
            p = new Point ( position.x + size,
                            (int)(position.y +
                                0.6666666666666666 * size));
            poly = polygon (graphicsTranslate,
                            graphicsSize,
                            reversed,
                            rotation,
                            new int [] { p.x, p.x,
                                         position.x, position.x },
                            new int [] { p.y, p.y - offset,
                                         p.y - offset, p.y });
            applyColor (graphics, color, enabled);
            g2.fill (poly);
            applyOutlineColor (graphics, enabled);
            g2.draw (poly);
        } else if (orientation == 2) {
            // Layout 2 stands the pieces upright. The top piece runs from position.y-size down to
            // the centre, left of it; with size 9 it covers x 44–47. The bottom piece rises from
            // position.y+size on the right, covering x 53–56.
            p = new Point ( (int)(position.x -
                                0.6666666666666666 * size),
                            position.y - size);
            poly = polygon (graphicsTranslate,
                            graphicsSize,
                            reversed,
                            rotation,
                            new int [] { p.x, p.x,
                                         p.x + offset, p.x + offset },
                            new int [] { p.y, position.y,
                                         position.y, p.y });
            applyColor  (graphics, color, enabled);
            g2.fill (poly);
            applyOutlineColor (graphics, enabled);
            g2.draw (poly);
            p = new Point ( (int)(position.x +
                                0.6666666666666666 * size),
                            position.y + size);
            poly = polygon (graphicsTranslate,
                            graphicsSize,
                            reversed,
                            rotation,
                            new int [] { p.x, p.x,
                                         p.x - offset, p.x - offset },
                            new int [] { p.y, position.y,
                                         position.y, p.y });
            applyColor (graphics, color, enabled);
            g2.fill (poly);
            applyOutlineColor (graphics, enabled);
            g2.draw (poly);
        }
        // Draw the main part of the Valve.
        Arc2D.Double a = arc (
            graphicsTranslate,
            graphicsSize,
            reversed,
            rotation,
            0.6666666666666666 * size,
            0, 360);
        // The main circle is painted after the pieces, so it covers their inner ends.
        applyColor (graphics, color, enabled);
        g2.fill (a);
        applyOutlineColor (graphics, enabled);
        // Only two arcs are stroked, which leaves the circle's edge open where the pieces meet it;
        // the angles differ for each layout.
        if (orientation == 0) {
            a = arc (
                graphicsTranslate,
                graphicsSize,
                reversed,
                rotation,
                0.6666666666666666 * size,
                80, 130);
            g2.draw (a);
            a = arc (
                graphicsTranslate,
                graphicsSize,
                reversed,
                rotation,
                0.6666666666666666 * size,
                270, 120);
            g2.draw (a);
        } else if (orientation == 1) {
            a = arc ( graphicsTranslate,
                      graphicsSize,
                      reversed,
                      rotation,
                      0.6666666666666666 * size,
                     -30, 131);
            g2.draw (a);
            a = arc ( graphicsTranslate,
                      graphicsSize,
                      reversed,
                      rotation,
                      0.6666666666666666 * size,
                      152, 120);
            g2.draw (a);
        } else if (orientation == 2) {
            a = arc ( graphicsTranslate,
                      graphicsSize,
                      reversed,
                      rotation,
                      0.6666666666666666 * size,
                      0, 120);
            g2.draw (a);
            a = arc ( graphicsTranslate,
                      graphicsSize,
                      reversed,
                      rotation,
                      0.6666666666666666 * size,
                      163, 135);
            g2.draw (a);
        }
        // Draw 'center' of Valve.
        a = arc ( graphicsTranslate,
                  graphicsSize,
                  reversed,
                  rotation,
                  0.3333333333333333 * size,
                  0, 360);
        // Color it the same as our background.
        applyColor (graphics, backgroundColor, enabled);
        // The inner disc gets the shared background colour, or gray when the symbol is disabled.
        g2.fill (a);
        applyOutlineColor (graphics, enabled);
        g2.draw (a);
        // Restore rendering hints to original values.
        g2.setRenderingHint
            (RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
        g2.setRenderingHint
            (RenderingHints.KEY_RENDERING, oldRendering);
    }
    /**
     * Returns an open arc on the square of side 2*size centred at position. Width and height are
     * scaled by different sides of the area, so a non-square area gives an ellipse. Angles are in
     * degrees, counterclockwise from three o'clock, as Arc2D measures them.
     */
    private Arc2D.Double arc
        ( final Point     graphicsTranslate,
          final Dimension graphicsSize,
          final boolean   reversed,
          final int       rotation,
          final double    size,
          final int       angle,
          final int       extent ) {
        // The corner and side are truncated to whole design units before they are transformed.
        Rectangle r =
            transformRect (
                (int)(position.x - size),
                (int)(position.y - size),
                (int)(size * 2.), (int)(size * 2.),
                reversed, rotation);
        // Each quarter turn adds 90 degrees to the start angle.
        int a = angle + rotation * 90;
        // Mirror the start angle when reversed.
        if (reversed)    a = (540 - a) % 360;
        // Reversing also runs the arc the other way. For example, start 80 with extent 130 at
        // rotation 1 becomes start 170; mirrored, that gives (540-170)%360 = 10 with extent -130.
        int ext = extent;
        if (reversed)    ext = -ext;
        // Scaled coordinates stay as doubles here, whereas polygon rounds them to whole pixels.
        return
            new Arc2D.Double (
                graphicsTranslate.x + scale (r.x, graphicsSize.width,
                                                  graphicsSize.width),
                graphicsTranslate.y + scale (r.y, graphicsSize.height,
                                                  graphicsSize.height),
                scale (r.width, graphicsSize.width, graphicsSize.width),
                scale (r.height, graphicsSize.height, graphicsSize.height),
                a, ext, Arc2D.Double.OPEN);
    }
    /**
     * Expects four corner points in design units. Each is rotated and mirrored first, then
     * translated and scaled to pixels, with x scaled by width and y by height.
     */
    private Polygon polygon
        ( final Point     translate,
          final Dimension graphicsSize,
          final boolean   reversed,
          final int       rotation,
          int [] polyX,
          int [] polyY  ) {
        int [] px = new int [4],
               py = new int [4];
        Point p;
        for (int i = 0; i < 4; ++i) {
            p = transformPoint ( polyX[i], polyY[i],
                                 reversed, rotation );
            px[i] = p.x;
            py[i] = p.y;
        }
        for (int i = 0; i < 4; ++i) {
            px[i] = translate.x +
                scaleInt (px[i], graphicsSize.width, graphicsSize.width);
            py[i] = translate.y +
                scaleInt (py[i], graphicsSize.height, graphicsSize.height);
        }
        return new Polygon (px, py, 4);
    }
}
