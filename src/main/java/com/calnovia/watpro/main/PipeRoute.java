/*
 * Holds one connection's pipe path as an ordered array of ScalableLine segments, each ending where
 * the next begins. The path is built point by point with extendTo and then finish, or parsed from
 * a ';'-separated string. It is hit-tested with containsPoint and segmentIndexAt. Editing runs
 * selectAndSplit, then moveSelected, then normalize; selectedIndex carries the chosen segment
 * between these calls. fitBetween converts segments to absolute coordinates and pins the ends, and
 * normalize converts them back with toRelative. The segments field is package-visible, and
 * listeners replace it with new arrays.
 */
package com.calnovia.watpro.main;

import com.calnovia.watpro.main.model.ProcessEntry;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.ScalableLine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

final class PipeRoute {

    /**
     * Stays null for a route built with the (owner, x, y) constructor until finish() is called.
     * Every method that walks it needs it set.
     */
    ScalableLine[] segments;
    final ProcessConnection owner;
    /**
     * -1 means no segment is selected. normalize resets it to -1 after each edit.
     */
    private int selectedIndex;
    /**
     * Build buffer for extendTo, copied into segments only by finish().
     */
    private final LinkedList segmentList;
    /**
     * currentX and currentY hold the end of the last added segment, which is where the next one
     * starts.
     */
    private int currentX;
    private int currentY;

    PipeRoute(ProcessConnection owner, int x, int y) {
        this.owner = owner;
        selectedIndex = -1;
        segmentList = new LinkedList();
        currentX = x;
        currentY = y;
    }

    PipeRoute(ProcessConnection owner, String route) {
        this.owner = owner;
        selectedIndex = -1;
        segmentList = new LinkedList();
        StringTokenizer tokenizer = new StringTokenizer(route, ";");
        // Every five tokens make one segment, and leftover tokens are dropped by the integer
        // division: 12 tokens give 2 segments.
        segments = new ScalableLine[tokenizer.countTokens() / 5];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new ScalableLine(tokenizer.nextToken(),
                    tokenizer.nextToken(), tokenizer.nextToken(),
                    tokenizer.nextToken(), tokenizer.nextToken());
        }
    }

    public final void extendTo(int x, int y) {
        // The flag is true when x is unchanged, matching segments whose isHorizontal() keeps x
        // fixed. When both x and y change, the flag is false.
        boolean horizontal = x == currentX;
        boolean vertical = y == currentY;
        // A repeated point adds nothing to an empty route. Otherwise it adds a zero-length segment
        // whose flag is the opposite of the last one, so flags keep alternating.
        if (horizontal && vertical) {
            if (segmentList.isEmpty()) {
                return;
            }
            horizontal = !((ScalableLine) (segmentList.getLast())).isHorizontal();
        }
        ScalableLine segment = new ScalableLine(horizontal, currentX, currentY, x, y);
        segmentList.add(segment);
        currentX = x;
        currentY = y;
    }

    public final void finish() {
        // Must run before any hit test, draw or edit on a route built with extendTo.
        segments = (ScalableLine[]) segmentList.toArray(new ScalableLine[0]);
    }

    /**
     * Returns true on the first segment within one pixel of the point, truncating float
     * coordinates to int. A segment flagged isHorizontal() is matched on its x and its y span; any
     * other segment is matched on its y and its x span.
     */
    public final boolean containsPoint(int x, int y) {
        int x1;
        int y1;
        int x2;
        int y2;
        for (int i = 0; i < segments.length; i++) {
            x1 = (int) segments[i].x1;
            y1 = (int) segments[i].y1;
            x2 = (int) segments[i].x2;
            y2 = (int) segments[i].y2;
            if (segments[i].isHorizontal() && isNear(x, x1)) {
                if (y >= Math.min(y1, y2) && y <= Math.max(y1, y2)) {
                    return true;
                }
            } else if (!segments[i].isHorizontal() && isNear(y, y1)) {
                if (x >= Math.min(x1, x2) && x <= Math.max(x1, x2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inclusive tolerance of one pixel: a reference of 10 accepts 9, 10 and 11.
     */
    private static boolean isNear(int coordinate, int reference) {
        return coordinate >= (reference - 1) && coordinate <= (reference + 1);
    }

    /**
     * Each segment is handed to Graphics2D.draw as a Shape, so the current stroke of g is used.
     */
    final void draw(Graphics2D g, Color color) {
        g.setColor(color);
        for (int i = 0; i < segments.length; i++) {
            g.draw(segments[i]);
        }
    }

    final void drawRoute(Graphics2D g) {
        draw(g, ProcessConnection.getColor(owner));
    }

    /**
     * Uses the same test as containsPoint, but returns the index of the first match, or -1 when
     * none matches.
     */
    final int segmentIndexAt(Point position) {
        int x = position.x;
        int y = position.y;
        int x1;
        int y1;
        int x2;
        int y2;
        for (int i = 0; i < segments.length; i++) {
            x1 = (int) segments[i].x1;
            y1 = (int) segments[i].y1;
            x2 = (int) segments[i].x2;
            y2 = (int) segments[i].y2;
            // Aligned segments are never returned, so they cannot be selected or split.
            if (segments[i].isAligned()) continue;
            if (segments[i].isHorizontal() && isNear(x, x1)) {
                if (y >= Math.min(y1, y2) && y <= Math.max(y1, y2)) {
                    return i;
                }
            } else if (!segments[i].isHorizontal() && isNear(y, y1)) {
                if (x >= Math.min(x1, x2) && x <= Math.max(x1, x2)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Padding the route keeps its end joints fixed. moveSelected only moves a neighbour's inner
     * end, so the zero-length pad's start stays at the old endpoint.
     */
    final void selectAndSplit(Point position) {
        selectedIndex = segmentIndexAt(position);
        if (selectedIndex < 0) {
            return;
        }
        boolean horizontal = segments[selectedIndex].isHorizontal();
        // For the first segment, a zero-length pad with the opposite flag is prepended at its
        // start, and the selection shifts to index 1. With a single segment, this branch returns
        // before the last-segment case is checked.
        if (selectedIndex == 0) {
            ScalableLine[] newSegments = new ScalableLine[segments.length + 1];
            newSegments[0] = new ScalableLine(!horizontal,
                    segments[0].x1, segments[0].y1,
                    segments[0].x1, segments[0].y1);
            System.arraycopy(segments, 0, newSegments, 1, segments.length);
            segments = newSegments;
            selectedIndex = 1;
            return;
        }
        // For the last segment, a zero-length pad is appended at its end, and the selection index
        // does not change.
        if (selectedIndex == segments.length - 1) {
            int len = segments.length;
            ScalableLine[] newSegments = Arrays.copyOf(segments, len + 1);
            newSegments[len] = new ScalableLine(!horizontal,
                    newSegments[len - 1].x2, newSegments[len - 1].y2,
                    newSegments[len - 1].x2, newSegments[len - 1].y2);
            segments = newSegments;
        }
    }

    /**
     * The new route shares the owner, gets cloned segments and keeps the selection. Its build
     * buffer is empty and its current point is (0,0).
     */
    final PipeRoute copy() {
        PipeRoute copy = new PipeRoute(owner, 0, 0);
        copy.segments = new ScalableLine[segments.length];
        for (int i = 0; i < segments.length; i++) {
            copy.segments[i] = (ScalableLine) segments[i].clone();
        }
        copy.selectedIndex = selectedIndex;
        return copy;
    }

    /**
     * Requires a valid selectedIndex, as set by selectAndSplit. The selected segment's fixed
     * coordinate moves to the position, and the touching ends of its neighbours follow. For
     * example, a selected segment fixed at x=10 moved to x=25 also sets the previous segment's x2
     * to 25 when that segment is not flagged horizontal.
     */
    final void moveSelected(Point position) {
        ScalableLine current = segments[selectedIndex];
        if (current.isHorizontal()) {
            current.x1 = position.x;
            current.x2 = position.x;
        } else {
            current.y1 = position.y;
            current.y2 = position.y;
        }
        if (selectedIndex > 0) {
            ScalableLine previous = segments[selectedIndex - 1];
            if (previous.isHorizontal()) {
                previous.y2 = position.y;
            } else {
                previous.x2 = position.x;
            }
        }
        if (selectedIndex < segments.length - 1) {
            ScalableLine next = segments[selectedIndex + 1];
            if (next.isHorizontal()) {
                next.y1 = position.y;
            } else {
                next.x1 = position.x;
            }
        }
    }

    final void normalize(Dimension screenSize, int columns, int rows) {
        try {
            // When the segment after the selection is aligned and two more follow, four segments
            // (selectedIndex-1 through selectedIndex+2) are rebuilt as two. Five segments with a
            // selection of 1 become three: two rebuilt ones plus old segment 4.
            if (selectedIndex >= 0 && selectedIndex <= segments.length - 3 && segments[selectedIndex + 1].isAligned()) {
                ScalableLine[] newSegments = new ScalableLine[segments.length - 2];
                System.arraycopy(segments, 0, newSegments, 0, selectedIndex - 1);
                float sharedX;
                float sharedY;
                if (segments[selectedIndex].isHorizontal()) {
                    sharedX = segments[selectedIndex + 2].x1;
                    sharedY = segments[selectedIndex].y1;
                    newSegments[selectedIndex - 1] = new ScalableLine(false,
                            segments[selectedIndex - 1].x1, sharedY,
                            sharedX, sharedY);
                    newSegments[selectedIndex] = new ScalableLine(true,
                            sharedX, sharedY,
                            sharedX, segments[selectedIndex + 2].y2);
                } else {
                    sharedY = segments[selectedIndex + 2].y1;
                    sharedX = segments[selectedIndex].x1;
                    newSegments[selectedIndex - 1] = new ScalableLine(true,
                            sharedX, segments[selectedIndex - 1].y1,
                            sharedX, sharedY);
                    newSegments[selectedIndex] = new ScalableLine(false,
                            sharedX, sharedY,
                            segments[selectedIndex + 2].x2, sharedY);
                }
                // The tail after the merged run moves left by two.
                System.arraycopy(segments, selectedIndex + 3, newSegments, selectedIndex + 1, segments.length - selectedIndex - 3);
                segments = newSegments;
            }
            // A mirrored case for an aligned segment before the selection rebuilds selectedIndex-2
            // through selectedIndex+1 as two segments.
            if (selectedIndex >= 2 && segments[selectedIndex - 1].isAligned()) {
                ScalableLine[] newSegments = new ScalableLine[segments.length - 2];
                System.arraycopy(segments, 0, newSegments, 0, selectedIndex - 2);
                float sharedX;
                float sharedY;
                if (segments[selectedIndex].isHorizontal()) {
                    sharedX = segments[selectedIndex - 2].x1;
                    sharedY = segments[selectedIndex].y2;
                    newSegments[selectedIndex - 2] = new ScalableLine(true,
                            sharedX, segments[selectedIndex - 2].y1,
                            sharedX, sharedY);
                    newSegments[selectedIndex - 1] = new ScalableLine(false,
                            sharedX, sharedY,
                            segments[selectedIndex + 1].x2, sharedY);
                } else {
                    sharedY = segments[selectedIndex - 2].y1;
                    sharedX = segments[selectedIndex].x2;
                    newSegments[selectedIndex - 2] = new ScalableLine(false,
                            segments[selectedIndex - 2].x1, sharedY,
                            sharedX, sharedY);
                    newSegments[selectedIndex - 1] = new ScalableLine(true,
                            sharedX, sharedY,
                            sharedX, segments[selectedIndex + 1].y2);
                }
                System.arraycopy(segments, selectedIndex + 2, newSegments, selectedIndex, segments.length - selectedIndex - 2);
                segments = newSegments;
            }
        } catch (Exception e) {
			// A failure here only prints the trace. The selection reset and the relative
			// conversion below still run.
			e.printStackTrace();
        }
        selectedIndex = -1;
        // The owner's drawer is set to this route after every normalize.
        owner.drawer = this;
        for (int i = 0; i < segments.length; i++) {
            segments[i].toRelative(screenSize, columns, rows);
        }
    }

    /**
     * Needs at least two segments, because it writes segments[1] and segments[last - 1]. The start
     * of the first segment is pinned to source and the end of the last to target. Each end
     * segment's fixed coordinate and its neighbour's joint are moved to match.
     */
    final void fitBetween(Dimension screenSize, int columns, int rows, Point source, Point target) {
        for (int i = 0; i < segments.length; i++) {
            segments[i].toAbsolute(screenSize, columns, rows);
        }
        segments[0].x1 = source.x;
        segments[0].y1 = source.y;
        if (segments[0].isHorizontal()) {
            segments[0].x2 = source.x;
            segments[1].x1 = source.x;
        } else {
            segments[0].y2 = source.y;
            segments[1].y1 = source.y;
        }
        int last = segments.length - 1;
        segments[last].x2 = target.x;
        segments[last].y2 = target.y;
        if (segments[last].isHorizontal()) {
            segments[last].x1 = target.x;
            segments[last - 1].x2 = target.x;
        } else {
            segments[last].y1 = target.y;
            segments[last - 1].y2 = target.y;
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Writes each segment followed by ';', the separator the string constructor splits on.
        for (int i = 0; i < segments.length; i++) {
            builder.append(segments[i].toString());
            builder.append(";");
        }
        return builder.toString();
    }

	final boolean isVerticalAt(Point coordinates) {
        // Returns the isHorizontal() flag of the segment under the point, or false when none is
        // hit.
        int segmentIndex = segmentIndexAt(coordinates);
        if (segmentIndex >= 0) {
            return segments[segmentIndex].isHorizontal();
        }
        return false;
    }

	final String buildTooltip() {
        // Returns null when the owner has no slot data, so no tooltip is shown.
        if (owner.slots == null || owner.slots[0] == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        ProcessEntry[] entries = ProcessEntry.getAll();
        builder.append("<table>");
        builder.append("<tr>");
        builder.append("<td>");
        builder.append(Localization.translate("Label"));
        builder.append("</td>");
        builder.append("<td>");
        builder.append(owner.name);
        builder.append("</td>");
        builder.append("<td>");
        builder.append("</td>");
        builder.append("</tr>");
        // Adds one row per ProcessEntry with its name, the value formatted from the first slot,
        // and its unit.
        for (int i = 0; i < entries.length; i++) {
            builder.append("<tr>");
            builder.append("<td>");
            builder.append(entries[i].getName());
            builder.append("</td>");
            builder.append("<td>");
            // A formatting failure is logged and leaves the value cell empty, while the row is
            // still written.
            try {
                builder.append(owner.slots[0].formatValue(entries[i].getId(), entries[i].getUnit()));
            } catch (Exception e) {
				Logger.getLogger(ProcessConnection.class.getName()).log(Level.SEVERE, null, e);
            }
            builder.append("</td>");
            builder.append("<td>");
            builder.append(entries[i].getUnit());
            builder.append("</td>");
            builder.append("</tr>");
        }
        builder.append("</table>");
        builder.append("</html>");
        return builder.toString();
    }
}
