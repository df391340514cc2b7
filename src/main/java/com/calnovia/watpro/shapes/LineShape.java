/*
 * Draws a straight line between two points. Each endpoint is mapped through transformPoint, scaled
 * to the target size and shifted by the offset. The line is stroked at the configured width, and
 * the previous stroke is put back afterwards, while the colour set by applyColor remains on the
 * Graphics.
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

public final class LineShape extends Symbol {
    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private Color color;
    private int strokeWidth;

    public LineShape(int x1, int y1, int x2, int y2, String colorName, int strokeWidth) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.color = parseColor(colorName);
        this.strokeWidth = strokeWidth;
    }

    @Override
    public final void draw(Graphics graphics, Point offset, Dimension size, boolean active, boolean mirrored, int quarterTurns) {
        Point start = transformPoint(this.x1, this.y1, mirrored, quarterTurns);
        Point end = transformPoint(this.x2, this.y2, mirrored, quarterTurns);
        // The x values scale with the width and the y values with the height, each endpoint on its
        // own, before the offset is added.
        int startX = offset.x + scaleInt(start.x, size.width, size.width);
        int startY = offset.y + scaleInt(start.y, size.height, size.height);
        int endX = offset.x + scaleInt(end.x, size.width, size.width);
        int endY = offset.y + scaleInt(end.y, size.height, size.height);
        Graphics2D g2 = (Graphics2D)graphics;
        // The stroke is restored after the line so that later symbols keep their own width.
        Stroke oldStroke = g2.getStroke();
        g2.setStroke(new BasicStroke(this.strokeWidth));
        applyColor(graphics, this.color, active);
        // The double line is built from already rounded integer coordinates.
        g2.draw(new Line2D.Double(startX, startY, endX, endY));
        g2.setStroke(oldStroke);
    }
}
