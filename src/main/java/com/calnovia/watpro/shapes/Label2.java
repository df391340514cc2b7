/*
 * Draws a text label whose marked-up text is split once, at construction, into runs of normal,
 * raised or lowered text. The label is then drawn centred on a point given in the symbol's 0–100
 * coordinate space. The constructor turns each bracketed marker into a style that holds for all
 * following text, and it stores the runs in order as Segment objects. draw makes two passes over
 * them: the first sums their widths at the sizes they will be drawn in, so the label can be
 * centred, and the second draws each run left to right with its own size and baseline.
 */
package com.calnovia.watpro.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

public final class Label2 extends Symbol {
    /**
     * Segment objects in text order. Only the text between markers becomes a segment; the markers
     * themselves never do.
     */
    private LinkedList segments;
    private int /** Indicate which style (0 - 2). */
                 fontStyle,
        /** Coordinates of Label2's start. */
        posX, posY;
    private Color
        /** Text color. */
        color;
    private String
        /** User-requested font name. */
        fontName;
    private int
        /** Requested font size, relative to the drawing width. */
        fontSize;

    /** Position, the text itself, the font. */
    public Label2
        (int posX, int posY, String markedText, String colorString,
         String fontName, int fontSize, String fontStyleName) {
        this.posX = posX;
        this.posY = posY;
        this.fontSize = fontSize;
        this.fontName = fontName;
        // Only "bold" and "italic", in any case, change the style; any other name gives a plain
        // font.
        String s = fontStyleName.toLowerCase();
        fontStyle =  s.equals ("bold")   ? Font.BOLD
                   : s.equals ("italic") ? Font.ITALIC : Font.PLAIN;
        color = parseColor (colorString);
        segments = new LinkedList();
        // Because returnDelims is true, each '[' and ']' comes back as its own token, so a marker
        // such as "[-]" arrives as three tokens. Example: "H[-]2[o]O" yields "H" with style 0, "2"
        // with style -1 and "O" with style 0.
        StringTokenizer markedTextSt =
            new StringTokenizer (markedText, "[]", true);
        int style = 0;
        while (markedTextSt.hasMoreElements()) {
            String segment = markedTextSt.nextToken();
            String text = null;
            if (segment.toCharArray()[0] == '[') {
                segment = markedTextSt.nextToken();
                char firstChar = segment.toCharArray()[0];
                // 1 raises the following text, -1 lowers it and 0 returns it to normal. Any other
                // character inside the brackets leaves the current style as it was.
                if      (firstChar == '+') style = 1;
                else if (firstChar == 'o') style = 0;
                else if (firstChar == '-') style = -1;
                segment = markedTextSt.nextToken(); // skip over ']'
            } else text = segment;
            if (text != null) segments.add (new Segment (text, style));
        }
    }
    @Override
    public final void draw ( Graphics  graphics,
                             Point     p,
                             Dimension dim,
                             boolean   enabled,
                             boolean   reversed,
                             int       rotation ) {
        Point pp = transformPoint (posX, posY, reversed, rotation);
        applyColor (graphics, color, enabled);
        Iterator i = segments.iterator();
        int totW = 0; Segment segment;
        while (i.hasNext()) {
            segment = (Segment) i.next();
            // The size is max(6, fontSize*width/100 + 2), cut to 60% for raised or lowered runs.
            // For example, fontSize 4 at width 500 gives 22, or 13 for a subscript. This must
            // match the size set in the second loop, or the centring is off.
            totW += graphics.getFontMetrics (
                new Font (fontName, fontStyle,
                    (int)((segment.style != 0 ? .6 : 1.) *
                          Math.max (6, fontSize *
                                       dim.width / 100 + 2))))
                .stringWidth (segment.text);
        }
        // Starting at the scaled anchor minus half the total width centres the whole label
        // horizontally on its point.
        int x = p.x + scaleInt (pp.x, dim.width, dim.width) - totW / 2;
        i = segments.iterator(); int baseline;
        while (i.hasNext()) {
            segment = (Segment) i.next();
            graphics.setFont (
                new Font (fontName, fontStyle,
                    (int)((segment.style != 0 ? .6 : 1.) *
                          Math.max (6, fontSize *
                                       dim.width / 100 + 2))));
            FontMetrics fm = graphics.getFontMetrics();
            // Adding a third of the line height puts the baseline near the anchor's middle. Style
            // 1 lifts it by half a line height, and -1 drops it by the same amount.
            baseline = p.y + scaleInt (pp.y, dim.height, dim.height) +
                fm.getHeight() / 3 - segment.style * fm.getHeight() / 2;
            graphics.drawString (segment.text, x, baseline);
            // Advancing by each run's own width keeps runs of different sizes butted together.
            x += fm.stringWidth (segment.text);
        }
    }
}
