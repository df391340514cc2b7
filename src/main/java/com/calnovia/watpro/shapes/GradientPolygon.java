/*
 * Fills a polygon with a two-colour linear gradient running along the polygon's box. The box comes
 * from the first vertices after mirroring and turning, and the gradient direction comes from
 * flipOrientation. The outline shape itself comes from the inherited toPolygon. The colour, stroke
 * and fill settings of PolygonShape, which the two-argument super constructor sets, are not used
 * by this draw.
 */
package com.calnovia.watpro.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public final class GradientPolygon extends PolygonShape {
    private Color startColor;
    private Color endColor;
    private boolean vertical;

    /**
     * Only a case-insensitive "VERTICAL" picks the vertical gradient; any other string gives the
     * horizontal one, and a null direction throws NullPointerException.
     */
    public GradientPolygon(int[] xs, int[] ys, String startColorName, String endColorName, String direction) {
        super(xs, ys);
        this.startColor = parseColor(startColorName);
        this.endColor = parseColor(endColorName);
        this.vertical = direction.equalsIgnoreCase("VERTICAL");
    }

    @Override
    public final void draw(Graphics graphics, Point offset, Dimension size, boolean active, boolean mirrored, int quarterTurns) {
        // The box width is xs[1]-xs[0] and its height is ys[3]-ys[0], so at least four vertices
        // are required, with vertex 1 beside vertex 0 and vertex 3 below it.
        Rectangle bounds = transformRect(this.xs[0], this.ys[0], this.xs[1] - this.xs[0], this.ys[3] - this.ys[0], mirrored, quarterTurns);
        int left = offset.x + scaleInt(bounds.x, size.width, size.width);
        int top = offset.y + scaleInt(bounds.y, size.height, size.height);
        int width = scaleInt(bounds.width, size.width, size.width);
        int height = scaleInt(bounds.height, size.height, size.height);
        int orientation;
        if (this.vertical) {
            orientation = flipOrientation(mirrored, quarterTurns);
        } else {
            // A horizontal gradient is treated as a vertical one turned once more; quarterTurns 3
            // becomes 0 before flipOrientation.
            orientation = flipOrientation(mirrored, (quarterTurns + 1) % 4);
        }

        Point gradientEnd;
        Point gradientStart;
        // Orientation 0 runs top to bottom, 1 left to right, 2 bottom to top, and any other value
        // right to left, always from startColor to endColor.
        switch(orientation) {
        case 0:
            gradientStart = new Point(left, top);
            gradientEnd = new Point(left, top + height);
            break;
        case 1:
            gradientStart = new Point(left, top);
            gradientEnd = new Point(left + width, top);
            break;
        case 2:
            gradientStart = new Point(left, top + height);
            gradientEnd = new Point(left, top);
            break;
        default:
            gradientStart = new Point(left + width, top);
            gradientEnd = new Point(left, top);
        }

        ((Graphics2D)graphics).setPaint(new GradientPaint(gradientStart, this.startColor, gradientEnd, this.endColor));
        // The gradient paint stays set on the Graphics after this method returns, because nothing
        // restores the previous paint.
        Polygon polygon = toPolygon(offset, size, mirrored, quarterTurns);
        ((Graphics2D)graphics).fill(polygon);
    }
}
