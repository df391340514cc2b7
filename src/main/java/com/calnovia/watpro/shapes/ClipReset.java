package com.calnovia.watpro.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Drops the current clip, then intersects with the shape from getSavedClip. Clearing first is needed
 * because clip() can only shrink the region.
 */
public final class ClipReset extends Symbol {
    @Override
    public final void draw(Graphics graphics, Point offset, Dimension size, boolean active, boolean mirrored, int quarterTurns) {
        Graphics2D g2 = (Graphics2D)graphics;
        g2.setClip(null);
        g2.clip(getSavedClip());
    }
}
