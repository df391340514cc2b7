/*
 * Narrows the clip to the transformed polygon, after storing the previous clip through
 * setSavedClip so that ClipReset can later restore it.
 */
package com.calnovia.watpro.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

public final class PolygonClip extends PolygonShape {
    public PolygonClip(int[] xs, int[] ys) {
        super(xs, ys);
    }

    @Override
    public final void draw(Graphics graphics, Point offset, Dimension size, boolean active, boolean mirrored, int quarterTurns) {
        Graphics2D g2 = (Graphics2D)graphics;
        setSavedClip(g2.getClip());
        g2.clip(toPolygon(offset, size, mirrored, quarterTurns));
    }
}
