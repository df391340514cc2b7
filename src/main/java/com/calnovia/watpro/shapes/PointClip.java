package com.calnovia.watpro.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Restricts later drawing to an arc region and paints nothing itself.
 */
public final class PointClip extends ArcShape {
    public PointClip(int x, int y, int radiusX, int radiusY, int startAngle, int sweepAngle) {
        this.origin = new Point(x, y);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    @Override
    public final void draw(Graphics graphics, Point offset, Dimension size, boolean active, boolean mirrored, int quarterTurns) {
        Graphics2D g2 = (Graphics2D)graphics;
        // The current clip is kept through setSavedClip before narrowing, because clip() intersects
        // and the wider region is lost afterwards.
        setSavedClip(g2.getClip());
        g2.clip(this.toArc(offset, size, mirrored, quarterTurns));
    }
}
