/*
 * Draws an elliptical arc given by a centre point, two radii, a start angle and a sweep. The arc
 * is first mirrored and quarter-turned, then scaled to the target size. draw gets its geometry
 * from toArc, turns on antialiasing and quality rendering, and applies the colour. It then fills
 * the arc or strokes it with the configured width, and afterwards restores the stroke and both
 * rendering hints. toArc is protected and final, so subclasses such as PointClip reuse the same
 * geometry for purposes other than painting.
 */
package com.calnovia.watpro.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Arc2D;

public class ArcShape extends Symbol {
    private Color color;
    private int strokeWidth;
    private boolean filled;
    /**
     * Protected so a subclass constructor can set the geometry alone, without a colour, stroke or
     * fill setting.
     */
    protected Point origin;
    protected int radiusX;
    protected int radiusY;
    protected int startAngle;
    protected int sweepAngle;

    /**
     * Leaves every field at its default, with origin null, so toArc cannot run until a subclass
     * has assigned origin and the radii.
     */
    public ArcShape() {
    }

    public ArcShape(int x, int y, int radiusX, int radiusY, String colorName, int strokeWidth, String filledName, int startAngle, int sweepAngle) {
        this.origin = new Point(x, y);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.color = parseColor(colorName);
        this.strokeWidth = strokeWidth;
        this.filled = isFill(filledName);
    }

    @Override
    public void draw(Graphics graphics, Point offset, Dimension size, boolean active, boolean mirrored, int quarterTurns) {
        Arc2D arc = this.toArc(offset, size, mirrored, quarterTurns);
        Graphics2D g2 = (Graphics2D)graphics;
        // The previous hints are kept so that later symbols drawn with the same Graphics are not
        // left antialiased.
        Object oldAntialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        Object oldRendering = g2.getRenderingHint(RenderingHints.KEY_RENDERING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        applyColor(graphics, this.color, active);
        if (this.filled) {
            g2.fill(arc);
        } else {
            Stroke oldStroke = g2.getStroke();
            g2.setStroke(new BasicStroke(this.strokeWidth));
            g2.draw(arc);
            g2.setStroke(oldStroke);
        }

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, oldRendering);
    }

    protected final Arc2D.Double toArc(Point offset, Dimension size, boolean mirrored, int quarterTurns) {
        // The bounding box runs from centre minus radius to twice the radius; for example origin
        // (10,20) with radii 5 and 3 gives x 5, y 17, width 10, height 6 before the transform.
        Rectangle bounds = transformRect(this.origin.x - this.radiusX, this.origin.y - this.radiusY, this.radiusX << 1, this.radiusY << 1, mirrored, quarterTurns);
        // Each quarter turn adds 90 degrees, so a start of 30 with one turn becomes 120.
        int start = this.startAngle + quarterTurns * 90;
        // mirroring reflects the start angle and reverses the sweep direction
        if (mirrored) {
            // 540 - start taken mod 360 is 180 - start brought into range: a start of 120 becomes
            // 60, and 30 becomes 150.
            start = (540 - start) % 360;
        }

        int extent = this.sweepAngle;
        if (mirrored) {
            // With the sweep negated, a 90 degree sweep from 60 runs back to -30 instead of
            // forward.
            extent = -extent;
        }

        double x = offset.x + scale(bounds.x, size.width, size.width);
        double y = offset.y + scale(bounds.y, size.height, size.height);
        double width = scale(bounds.width, size.width, size.width);
        double height = scale(bounds.height, size.height, size.height);
        // Closure type 0 is Arc2D.OPEN, so a stroked arc draws no chord or radius lines.
        return new Arc2D.Double(x, y, width, height, start, extent, 0);
    }
}
