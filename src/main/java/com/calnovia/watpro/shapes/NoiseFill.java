/*
 * Speckles a rectangle with single-pixel dots, one for each grid cell of size step. Each dot is
 * nudged by up to one pixel on each axis and kept inside the rectangle. The random source is
 * rebuilt from a stored seed on every draw, so the jitter comes out identical each time.
 */
package com.calnovia.watpro.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Random;

public final class NoiseFill extends Symbol {
    private int rectX;
    private int rectY;
    private int rectWidth;
    private int rectHeight;
    private int step;
    private Color color;
    /**
     * Taken from the clock at construction, so separate instances usually get different patterns.
     */
    private long seed;

    public NoiseFill(int rectX, int rectY, int rectWidth, int rectHeight, int step, String colorName) {
        this.rectX = rectX;
        this.rectY = rectY;
        this.rectWidth = rectWidth;
        this.rectHeight = rectHeight;
        this.step = step;
        this.color = parseColor(colorName);
        this.seed = System.currentTimeMillis();
    }

    @Override
    public final void draw(Graphics graphics, Point offset, Dimension size, boolean active, boolean mirrored, int quarterTurns) {
        Rectangle bounds = transformRect(this.rectX, this.rectY, this.rectWidth, this.rectHeight, mirrored, quarterTurns);
        int left = offset.x + scaleInt(bounds.x, size.width, size.width);
        int top = offset.y + scaleInt(bounds.y, size.height, size.height);
        int width = scaleInt(bounds.width, size.width, size.width);
        int height = scaleInt(bounds.height, size.height, size.height);
        // fixed seed keeps the dot pattern the same on every repaint
        Random random = new Random(this.seed);
        applyColor(graphics, this.color, active);

        // step must be positive for the loops to advance.
        for(int gridX = left; gridX < left + width; gridX += this.step) {
            for(int gridY = top; gridY < top + height; gridY += this.step) {
                // The cast gives 0, 1 or 2, so after subtracting 1 the jitter is -1, 0 or +1
                // pixels.
                int dotX = gridX + (int)(random.nextDouble() * 3.0) - 1;
                int dotY = gridY + (int)(random.nextDouble() * 3.0) - 1;
                // The clamp admits left + width itself, one pixel past the last grid column the
                // loop reaches.
                dotX = Math.min(Math.max(dotX, left), left + width);
                dotY = Math.min(Math.max(dotY, top), top + height);
                // Equal start and end points make drawLine draw a single pixel.
                graphics.drawLine(dotX, dotY, dotX, dotY);
            }
        }

    }
}
