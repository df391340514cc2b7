package com.calnovia.watpro.shapes;

/** For an initially marked-up Label2. */
final class Segment {
    /** Substring of the Label2. */
    String text;
    /** Segment's style (super-, regular-, or subscript). */
    int    style;
    /**
     * Style is 1, 0 or -1 as set by Label2.
     */
    Segment (String t, int style) {
        text = t;
        this.style = style;
    }
}
