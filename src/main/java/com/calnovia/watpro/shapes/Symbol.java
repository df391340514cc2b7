/*
 * Base class for the drawable symbols. It holds helpers shared by the subclasses: parsing and
 * choosing colours, and mapping points and rectangles from a 0–100 design space into pixels
 * through a quarter-turn rotation and an optional horizontal mirror. A subclass calls parseColor
 * in its constructor, and that call may set a per-instance background flag. applyColor later reads
 * the flag, so both must run on the same instance. The clip shape and the background colour are
 * static, so every symbol shares them.
 */
package com.calnovia.watpro.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.StringTokenizer;

/** Abstract base class of the drawable symbols. Contains common functions. */
public abstract class Symbol {
    /** Shared clipping shape. */
    private static Shape clip;
    /** Set the shared clipping shape. */
    public static void setSavedClip (Shape c) { clip = c; }
    public static Shape getSavedClip () { return clip; }
    /** Color used in place of a color given as 'background'. */
    protected static Color backgroundColor;
    public static void setBackgroundColor (Color c) { backgroundColor = c; }

    /** True if this symbol's color was given as 'background'. */
    private boolean background;
    /**
     * Implementations draw relative to graphicsTranslate and scale 0–100 coordinates by d;
     * rotation counts quarter turns.
     */
    public abstract void draw
        (Graphics               g,
         Point                  graphicsTranslate,
         Dimension              d,
         boolean                enabled,
         boolean                reversed,
         int                    rotation);

    /**
     * Matching ignores case. For example, "[40:100:255]" splits on ':' and ']' into "[40", "100"
     * and "255", and the leading '[' is cut from the first part. A non-numeric part throws
     * NumberFormatException, and a value outside 0–255 makes Color throw IllegalArgumentException.
     * Unknown names give black.
     */
    public final Color parseColor (String colorString) {
        String c = colorString.toLowerCase();
        if      (c.equals ("black"))     return Color       .black;
        else if (c.equals ("white"))     return Color       .white;
        else if (c.equals ("lightgray")) return Color  .lightGray;
        else if (c.equals ("darkgray"))  return Color   .darkGray;
        else if (c.equals ("darkergray"))return darkerGray;
        else if (c.equals ("brown"))     return brown;
        else if (c.equals ("darkbrown")) return darkBrown;
        else if (c.equals ("lightbrown"))return lightBrown;
        else if (c.equals ("aqua"))      return aqua;
        else if (c.equals ("red"))       return Color        .red;
        else if (c.equals ("darkred"))   return darkRed;
        else if (c.equals ("blue"))      return Color       .blue;
        else if (c.equals ("lightblue")) return lightBlue;
        else if (c.equals ("green"))     return green;
        else if (c.equals ("yellow"))    return Color     .yellow;
        else if (c.equals ("gray"))      return Color       .gray;
        else if (c.equals ("background")) { background = true;
                                            // Black is returned only as a placeholder; applyColor
                                            // swaps in the shared background colour when the flag
                                            // is set.
                                            return Color.black; }
        else if (c.startsWith ("[")) {
            StringTokenizer st = new StringTokenizer(c, ":]");
            int r = Integer.valueOf (st.nextToken().substring(1)).intValue();
            int g = Integer.valueOf (st.nextToken()).intValue();
            int b = Integer.valueOf (st.nextToken()).intValue();
            return new Color (r, g, b);
        } else                           return Color       .black;
    }
    /**
     * Returns true only for "fill", in any case.
     */
    public static boolean isFill (String fillString) {
        String f = fillString.toLowerCase();
        if (f.equals ("fill")) return true;
        return false;
    }
    public final void applyColor
        (Graphics g, Color c, boolean enabled) {
        // Disabled symbols all get the same dark gray, which overrides both the given colour and
        // the background flag.
        if (!enabled) { g.setColor (Color.gray.darker()); return; }
        // When the flag is set, the colour argument is ignored and the shared static colour is
        // used.
        if (background)
            g.setColor (backgroundColor);
        else g.setColor (c);
    }
    /**
     * Black, or dark gray when disabled, for an outline. Unlike applyColor, the 'background' flag
     * does not replace it, so a symbol filled with the background colour keeps a visible edge.
     */
    public final void applyOutlineColor (Graphics g, boolean enabled) {
        g.setColor (enabled ? Color.black : Color.gray.darker());
    }

    //  Scaling, rotating, flipping rectangle, polygon.
    //*******************************************************************

    /** Given our drawing size, scale [i.e., multiply]
        the requested parameter. */
    public final int scaleInt (int n, int width, int height) {
        // Adding .5 before the cast rounds non-negative results to the nearest integer; for
        // example, n 10 on a 400×300 area gives 30.0, which becomes 30.
        return (int) (.5 + scale (n, width, height)); }
    /**
     * Uses the smaller side, so 100 units fit either dimension. Callers that pass the same value
     * twice scale along that one axis alone.
     */
    public static double scale (double d, int width, int height) {
        return (d * Math.min (width, height)) / 100; }

    /**
     * Turns a point about the centre (50,50). For example, (20,30) at rotation 1 becomes (30,80),
     * and reversed it becomes (70,80).
     */
    public static Point transformPoint
        (int x, int y, boolean reversed, int rotation) {
        Point p = new Point();
        switch (rotation) {
        case 0: p.x = x;       p.y = y;       break;
        case 1: p.x = y;       p.y = 100 - x; break;
        case 2: p.x = 100 - x; p.y = 100 - y; break;
        case 3: p.x = 100 - y; p.y = x;       break;
        }
        if (reversed) p.x = 100 - p.x;
        return p;
    }

    /**
     * x and y are the top-left corner, so each rotation also moves that corner across the
     * rectangle's extent, and odd rotations swap width and height. Example: (10,20,30,40) at
     * rotation 1 gives x 20, y 100-10-30 = 60, and a 40×30 size.
     */
    public static Rectangle transformRect
        (int x, int y, int w, int h, boolean reversed, int rotation) {
        Rectangle r = new Rectangle();
        switch (rotation) {
        case 0: r.x = x;           r.y = y;
                r.width = w;       r.height = h;  break;
        case 1: r.x = y;           r.y = 100 - x - w;
                r.width = h;       r.height = w;  break;
        case 2: r.x = 100 - x - w; r.y = 100 - y - h;
                r.width = w;       r.height = h;  break;
        case 3: r.x = 100 - y - h; r.y = x;
                r.width = h;       r.height = w;  break;
        }
        // Mirroring subtracts the width as well, so the rectangle covers the mirrored span rather
        // than starting at it.
        if (reversed) r.x = 100 - r.x - r.width;
        return r;
    }

    /** When reversed, rotations 1 and 3 swap. */
    protected static int flipOrientation (boolean reversed, int rotation) {
        int orientation = rotation;
        if (reversed) {
            if      (rotation == 1) orientation = 3;
            else if (rotation == 3) orientation = 1;
        }
        return orientation;
    }

    /** Named colors recognized by parseColor. */
    private static Color darkerGray = new Color  ( 40,  40,  40),
                         brown      = new Color  ( 95,  95,   0),
                         darkBrown  = new Color  ( 63,  63,   0),
                         lightBrown = new Color (150, 150,   0),
                         aqua       = new Color   (0, 136, 136),
                         lightBlue  = new Color  (40, 100, 255),
                         green      = new Color  (60, 150,   0),
                         darkRed    = new Color (127,   0,   0);
}
