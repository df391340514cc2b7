/*
 * Line2D whose endpoints can be converted to values relative to a canvas size, zoom and offset,
 * and back again, and written as a semicolon-separated string. The string constructor fills only
 * the relative fields, so toAbsolute must run before the absolute endpoints mean anything.
 */
package com.calnovia.watpro.utils;

import java.awt.Dimension;
import java.awt.geom.Line2D;

/**
 * Creates a line that can be transformed between relative sizes and the current size of the canvas.
 */
public final class ScalableLine extends Line2D.Float
{
    private boolean horizontal;
	private double relX1;
	private double relY1;
	private double relX2;
	private double relY2;

    public ScalableLine(boolean horizontal, float x1, float y1, float x2, float y2)
    {
        super(x1, y1, x2, y2);
        this.horizontal = horizontal;     
    }

    public ScalableLine(String horizontal, String relX1, String relY1, String relX2, String relY2)
    {
        this.horizontal = Boolean.parseBoolean(horizontal);
        this.relX1 = java.lang.Double.parseDouble(relX1);
        this.relY1 = java.lang.Double.parseDouble(relY1);
        this.relX2 = java.lang.Double.parseDouble(relX2);
        this.relY2 = java.lang.Double.parseDouble(relY2);
    }

    public final boolean isHorizontal()
    {
        return horizontal;
    }

    public final void toRelative(Dimension size, int zoom, int offset)
    {
        // x is scaled by zoom/width and y by offset/height. For example, x1 = 50 with zoom 2 and
        // width 200 gives relX1 = 0.5.
        relX1 = this.x1*zoom/size.width;
        relY1 = this.y1*offset/size.height;
        relX2 = this.x2*zoom/size.width;
        relY2 = this.y2*offset/size.height;
    }

    public final void toAbsolute(Dimension size, int zoom, int offset)
    {
        // Inverse of toRelative: relX1 0.5 with width 200 and zoom 2 gives x1 = 50. A zero zoom or
        // offset gives infinite or NaN coordinates.
        this.x1 = (float)(relX1*size.width/zoom);
        this.y1 = (float)(relY1*size.height/offset);
        this.x2 = (float)(relX2*size.width/zoom);
        this.y2 = (float)(relY2*size.height/offset);
    }

    @Override
    public final String toString()
    {
        // The field order matches the string constructor's parameters, so the output can be split
        // on ';' and passed back in.
        return
            horizontal
                + ";" + relX1
                + ";" + relY1
                + ";" + relX2
                + ";" + relY2;
    }

    /**
     * Endpoints are truncated to int before comparing, so y values of 10.2 and 10.9 count as
     * aligned.
     */
    public final boolean isAligned()
    {
        return
            (horizontal && (int)y1 == (int)y2)
                ||
            (!horizontal && (int)x1 == (int)x2);
    }
}
