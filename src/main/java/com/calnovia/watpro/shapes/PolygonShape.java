/*
 * Draws a polygon from parallel vertex arrays, either filled or outlined with the configured
 * stroke. toPolygon builds the on-screen polygon by sending each vertex through transformPoint and
 * then scaling and offsetting it. Subclasses such as GradientPolygon and PolygonClip use toPolygon
 * for painting and clipping, and the stroke is restored after drawing.
 */
package com.calnovia.watpro.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;

public class PolygonShape extends Symbol {
    private Color color;
    private int strokeWidth;
    private boolean filled;
    /**
     * The caller's arrays are kept by reference, not copied; ys must hold at least as many entries
     * as xs.
     */
    protected int[] xs;
    protected int[] ys;

    public PolygonShape(int[] xs, int[] ys, String colorName, int strokeWidth, String filledName) {
        this.xs = xs;
        this.ys = ys;
        this.strokeWidth = strokeWidth;
        this.color = parseColor(colorName);
        this.filled = isFill(filledName);
    }

    /**
     * Defaults are black, width 1 and outline only, for subclasses that paint or clip by their own
     * rules.
     */
    public PolygonShape(int[] xs, int[] ys) {
        this.xs = xs;
        this.ys = ys;
        this.strokeWidth = 1;
        this.color = Color.black;
        this.filled = false;
    }

    @Override
    public void draw(Graphics graphics, Point offset, Dimension size, boolean active, boolean mirrored, int quarterTurns) {
        Graphics2D g2 = (Graphics2D)graphics;
        Stroke oldStroke = g2.getStroke();
        g2.setStroke(new BasicStroke(this.strokeWidth));
        applyColor(graphics, this.color, active);
        Polygon polygon = toPolygon(offset, size, mirrored, quarterTurns);
        if (this.filled) {
            g2.fill(polygon);
        } else {
            g2.draw(polygon);
        }

        g2.setStroke(oldStroke);
    }

    protected final Polygon toPolygon(Point offset, Dimension size, boolean mirrored, int quarterTurns) {
        // Transforming is done in one pass and scaling in a second; the point count follows xs, so
        // a shorter ys throws ArrayIndexOutOfBoundsException.
        int[] xPoints = new int[this.xs.length];
        int[] yPoints = new int[this.ys.length];

        Point point;
        for(int index = 0; index < this.xs.length; ++index) {
            point = transformPoint(this.xs[index], this.ys[index], mirrored, quarterTurns);
            xPoints[index] = point.x;
            yPoints[index] = point.y;
        }

        for(int index = 0; index < this.xs.length; ++index) {
            // x values scale with the width and y values with the height, and the offset is added
            // after scaling.
            xPoints[index] = offset.x + scaleInt(xPoints[index], size.width, size.width);
            yPoints[index] = offset.y + scaleInt(yPoints[index], size.height, size.height);
        }

        return new Polygon(xPoints, yPoints, xPoints.length);
    }
}
