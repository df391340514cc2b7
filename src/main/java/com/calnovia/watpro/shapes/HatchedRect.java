/*
 * Fills a rectangle with evenly spaced parallel lines. The rectangle is given by two corners,
 * mirrored, turned, scaled and offset. The orientation from flipOrientation picks vertical lines
 * across the width or horizontal lines down the height. Each line is made thickness pixels wide by
 * drawing that many adjacent one-pixel lines.
 */
package com.calnovia.watpro.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public final class HatchedRect extends Symbol {
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int count;
    private Color color;
    private int thickness;
    /**
     * True passes quarterTurns to flipOrientation unchanged; false adds one turn first, swapping
     * vertical and horizontal hatching.
     */
    private boolean useRotation;

    public HatchedRect(int startX, int startY, int endX, int endY, int count, String colorName, int thickness, boolean useRotation) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.count = count;
        this.color = parseColor(colorName);
        this.thickness = thickness;
        this.useRotation = useRotation;
    }

    @Override
    public final void draw(Graphics graphics, Point offset, Dimension size, boolean active, boolean mirrored, int quarterTurns) {
        applyColor(graphics, this.color, active);
        Rectangle bounds = transformRect(this.startX, this.startY, this.endX - this.startX, this.endY - this.startY, mirrored, quarterTurns);
        int left = offset.x + scaleInt(bounds.x, size.width, size.width);
        int top = offset.y + scaleInt(bounds.y, size.height, size.height);
        int right = left + scaleInt(bounds.width, size.width, size.width);
        int bottom = top + scaleInt(bounds.height, size.height, size.height);
        int orientation;
        if (this.useRotation) {
            orientation = flipOrientation(mirrored, quarterTurns);
        } else {
            orientation = flipOrientation(mirrored, (quarterTurns + 1) % 4);
        }

        scaleInt(this.count, size.height, size.height);
        int position;
        int spacing;
        int layer;
        switch(orientation) {
        case 0:
        case 2:
            // For a width of 100 and a count of 10 the spacing is 10, and it never drops below 2;
            // a count of 0 throws ArithmeticException.
            spacing = Math.max((right - left) / this.count, 2);

            // The step is clamped to right, and position then fails position < right, so the loop
            // ends without a line on the right edge: width 100 and spacing 10 gives lines at
            // offsets 0 to 90.
            for(position = left; position < right; position = Math.min(position + spacing, right)) {
                for(layer = 0; layer < this.thickness; ++layer) {
                    // Layers beyond the box edge are skipped so thick lines stay inside the
                    // rectangle.
                    if (position + layer <= right) {
                        graphics.drawLine(position + layer, top, position + layer, bottom);
                    }
                }
            }
            break;
        case 1:
        case 3:
            // Same rule down the height, for example a height of 40 with a count of 8 gives a
            // spacing of 5.
            spacing = Math.max((bottom - top) / this.count, 2);

            for(position = top; position < bottom; position = Math.min(position + spacing, bottom)) {
                for(layer = 0; layer < this.thickness; ++layer) {
                    if (position + layer <= bottom) {
                        graphics.drawLine(left, position + layer, right, position + layer);
                    }
                }
            }
        }

    }
}
