/*
 * Draws a line between two transformed, scaled points with the configured stroke, then adds a
 * two-pixel cross mark one pixel short of the end point. The mark's direction depends only on
 * whether the scaled line is vertical. The stroke is restored at the end, and the colour stays as
 * applyColor left it.
 */
package com.calnovia.watpro.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;

public final class MarkedLine extends Symbol {
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private Color color;
    private int strokeWidth;

    public MarkedLine(int startX, int startY, int endX, int endY, String colorName, int strokeWidth) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.color = parseColor(colorName);
        this.strokeWidth = strokeWidth;
    }

    @Override
    public final void draw(Graphics graphics, Point offset, Dimension size, boolean active, boolean mirrored, int quarterTurns) {
        Graphics2D g2 = (Graphics2D)graphics;
        Stroke oldStroke = g2.getStroke();
        g2.setStroke(new BasicStroke(this.strokeWidth));
        applyColor(graphics, this.color, active);
        Point start = transformPoint(this.startX, this.startY, mirrored, quarterTurns);
        Point end = transformPoint(this.endX, this.endY, mirrored, quarterTurns);
        int x1 = offset.x + scaleInt(start.x, size.width, size.width);
        int y1 = offset.y + scaleInt(start.y, size.height, size.height);
        int x2 = offset.x + scaleInt(end.x, size.width, size.width);
        int y2 = offset.y + scaleInt(end.y, size.height, size.height);
        g2.draw(new Line2D.Double(x1, y1, x2, y2));
        // short cross mark near the end of the line
        int arrowX1;
        int arrowX2;
        int arrowY1;
        int arrowY2;
        // For a vertical line the mark is horizontal, one pixel back from the end toward the
        // start: y1 10 and y2 50 give a mark at y 49 from x1-1 to x1+1.
        if (x1 == x2) {
            arrowY1 = y1 < y2 ? y2 - 1 : y2 + 1;
            arrowX1 = x1 - 1;
            arrowX2 = x1 + 1;
            arrowY2 = arrowY1;
        } else {
            // For any other line the mark is vertical and centred on y1, so it meets the line at
            // its end only when the line is horizontal.
            arrowY1 = y1 - 1;
            arrowY2 = y1 + 1;
            // Going one pixel back toward the start: x1 10 and x2 60 put the mark at x 59, and x1
            // 60 with x2 10 put it at 11.
            arrowX1 = x1 < x2 ? x2 - 1 : x2 + 1;
            arrowX2 = arrowX1;
        }

        g2.draw(new Line2D.Double(arrowX1, arrowY1, arrowX2, arrowY2));
        g2.setStroke(oldStroke);
    }
}
