/*
 * Draws a pump symbol as a filled circle with an outline, plus a triangle inside that points along
 * the flow direction. The centre comes from the symbol's 0–100 coordinates after rotation and
 * mirroring. The diameter is scaled by the smaller side of the drawing area, so the circle stays
 * round. Antialiasing and quality hints are switched on for the drawing and put back to their
 * previous values at the end.
 */
package com.calnovia.watpro.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;

public final class Pump extends Symbol {
    private int /** Coordinates of the Pump. */
        posX, posY,
        /** Approximate width and height of the Pump. */
        size;
    private Color
        /** Color of the Pump. */
        color;

    public Pump
        (int posX, int posY, int size, String colorString) {
        this.posX = posX;
        this.posY = posY;
        this.size = size;
        color = parseColor (colorString);
    }
    @Override
    public final void draw(Graphics      g,
                           Point         p,
                           Dimension     dim,
                           boolean       enabled,
                           boolean       reversed,
                           int           rotation) {
        Point pp = transformPoint (posX, posY, reversed, rotation);
        // The diameter is twice size, scaled by min(width, height); for example, size 5 on a
        // 400×300 area gives 30 pixels. x and y are the top-left of that square, so the circle is
        // centred on the transformed point.
        int size2 = scaleInt (size << 1, dim.width, dim.height),
            x = p.x + scaleInt (pp.x, dim.width, dim.width) - size2/2,
            y = p.y + scaleInt (pp.y, dim.height, dim.height) - size2/2;

        // The cast needs a Java2D context, which supplies the rendering hints and the Polygon fill
        // used below.
        Graphics2D g2 = (Graphics2D)g;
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
        applyColor (g, color, enabled);
        g.fillOval (x, y, size2, size2);
        applyOutlineColor (g, enabled);
        g.drawOval (x, y, size2, size2);
        // Draw a flow-direction triangle.
        final int [] xx = new int [3], yy = new int [3];
        // With the tip on the right edge and the base at a quarter of the diameter, the triangle
        // points right. Mirroring rotation 2 turns its left-pointing case back to right.
        if ( (rotation == 0 && !reversed) ||
             (rotation == 2 && reversed) ) {
            xx[0] = x + size2;              yy[0] = y + (int)(0.5 * size2);
            xx[1] = x + (int)(0.25 * size2);yy[1] = y + (int)(0.916 * size2);
            xx[2] = x + (int)(0.25 * size2);yy[2] = y + (int)(0.083 * size2);
        } else if (rotation == 1) {
            // Rotations 1 and 3 point up and down whatever reversed is, because mirroring only
            // flips x.
            xx[0] = x + (int)(0.5 * size2);yy[0] = y;
            xx[1] = x + (int)(0.916 * size2);yy[1] = y + (int)(0.75 * size2);
            xx[2] = x + (int)(0.083 * size2);yy[2] = y + (int)(0.75 * size2);
        } else if (rotation == 3) {
            xx[0] = x + (int)(0.5 * size2); yy[0] = y + size2;
            xx[1] = x + (int)(0.083 * size2);yy[1] = y + (int)(0.25 * size2);
            xx[2] = x + (int)(0.916 * size2);yy[2] = y + (int)(0.25 * size2);
        } else {
            // Every remaining case points left, including rotation 2 unreversed and rotation 0
            // reversed.
            xx[0] = x; yy[0] = y + (int)(0.5 * size2);
            xx[1] = x + (int)(0.75 * size2);yy[1] = y + (int)(0.083 * size2);
            xx[2] = x + (int)(0.75 * size2);yy[2] = y + (int)(0.916 * size2);
        }
        // The fill uses the current colour, which is still the outline colour set above, so the
        // triangle contrasts with the body.
        g2.fill (new Polygon (xx, yy, 3));
        // Restore rendering hints to original values.
        g2.setRenderingHint
            (RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
        g2.setRenderingHint
            (RenderingHints.KEY_RENDERING, oldRendering);
    }
}
