/*
 * Draws a round marker at a point. When it is both filled and active it is one solid disc;
 * otherwise it is a stack of outlined ovals. The centre is mapped through transformPoint and
 * scaled, the diameter is scaled from twice the radius, and the antialiasing and rendering hints
 * are set for the drawing and restored afterwards.
 */
package com.calnovia.watpro.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

public final class DotMarker extends Symbol {
    private int x;
    private int y;
    private int radius;
    private Color color;
    private int ringCount;
    private boolean filled;

    public DotMarker(int x, int y, int radius, String colorName, int ringCount, String filledName) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.color = parseColor(colorName);
        this.ringCount = ringCount;
        this.filled = isFill(filledName);
    }

    @Override
    public final void draw(Graphics graphics, Point offset, Dimension size, boolean active, boolean mirrored, int quarterTurns) {
        applyColor(graphics, this.color, active);
        Point center = transformPoint(this.x, this.y, mirrored, quarterTurns);
        // Unlike the position, the diameter passes both the width and the height to scaleInt,
        // because one value serves both axes of the circle.
        int diameter = scaleInt(this.radius << 1, size.width, size.height);
        // Subtracting half the diameter turns the centre into the top-left corner of the oval's
        // box; a centre at 50 with diameter 10 gives 45.
        int left = offset.x + scaleInt(center.x, size.width, size.width) - diameter / 2;
        int top = offset.y + scaleInt(center.y, size.height, size.height) - diameter / 2;
        Graphics2D g2 = (Graphics2D)graphics;
        Object oldAntialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        Object oldRendering = g2.getRenderingHint(RenderingHints.KEY_RENDERING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        // A filled marker shows solid only while active; when inactive it falls back to the
        // outlined rings.
        if (this.filled && active) {
            graphics.fillOval(left, top, diameter, diameter);
        } else {
            // concentric rings, each one pixel smaller, give the outline its thickness
            for(int ring = 0; ring < this.ringCount; ++ring) {
                // Every ring keeps the same left and top, so the rings shrink toward the
                // bottom-right; with diameter 10 and ringCount 3 the ovals are 10, 9 and 8 wide,
                // and a ringCount of 0 draws nothing.
                graphics.drawOval(left, top, diameter - ring, diameter - ring);
            }
        }

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, oldRendering);
    }
}
