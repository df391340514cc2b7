/*
 * Splits the route segment lying under a point captured at construction into three joined pieces,
 * giving the pipe two new joints there. It then normalizes the route against the canvas size and
 * grid, and repaints. The split uses the stored point, not the mouse position when the action
 * fires.
 */
package com.calnovia.watpro.main;

import com.calnovia.watpro.utils.ScalableLine;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertPointListener implements ActionListener {

    private Point point;
    private PlantPanel canvas;
    private PipeRoute route;

    InsertPointListener(PipeRoute route, Point source, PlantPanel canvas) {
        this.route = route;
        point = source;
        this.canvas = canvas;
    }

    @Override
	public final void actionPerformed(ActionEvent event) {
        // segmentIndexAt returns -1 when no non-aligned segment lies within one pixel of the
        // point; the route is then only normalized and repainted.
        int segmentIndex = route.segmentIndexAt(point);
        if (segmentIndex >= 0) {
            // One segment becomes three, so the array grows by two. Segments before the hit are
            // copied unchanged.
            ScalableLine[] newSegments = new ScalableLine[route.segments.length + 2];
            System.arraycopy(route.segments, 0, newSegments, 0, segmentIndex);
            // A segment whose isHorizontal() is true keeps x1 along its length, so it is cut at
            // point.y. For example, (10,0)-(10,50) clicked at (11,20) gives (10,0)-(10,20), a
            // zero-length piece at (10,20) with the opposite flag, and (10,20)-(10,50).
            if (route.segments[segmentIndex].isHorizontal()) {
                newSegments[segmentIndex] = new ScalableLine(true,
                        route.segments[segmentIndex].x1, route.segments[segmentIndex].y1,
                        route.segments[segmentIndex].x1, point.y);
                newSegments[segmentIndex + 1] = new ScalableLine(false,
                        route.segments[segmentIndex].x1, point.y,
                        route.segments[segmentIndex].x1, point.y);
                newSegments[segmentIndex + 2] = new ScalableLine(true,
                        route.segments[segmentIndex].x1, point.y,
                        route.segments[segmentIndex].x2, route.segments[segmentIndex].y2);
            } else {
                // Otherwise the segment keeps y1 along its length and is cut at point.x into the
                // same three pieces.
                newSegments[segmentIndex] = new ScalableLine(false,
                        route.segments[segmentIndex].x1, route.segments[segmentIndex].y1,
                        point.x, route.segments[segmentIndex].y1);
                newSegments[segmentIndex + 1] = new ScalableLine(true,
                        point.x, route.segments[segmentIndex].y1,
                        point.x, route.segments[segmentIndex].y1);
                newSegments[segmentIndex + 2] = new ScalableLine(false,
                        point.x, route.segments[segmentIndex].y1,
                        route.segments[segmentIndex].x2, route.segments[segmentIndex].y2);
            }
            // The tail shifts right by two: with four segments and a hit at index 1, old segments
            // 2 and 3 land at 4 and 5.
            System.arraycopy(route.segments, segmentIndex + 1, newSegments, segmentIndex + 3, route.segments.length - 1 - segmentIndex);
            route.segments = newSegments;
        }
        route.normalize(canvas.getSize(), canvas.getColumns(), canvas.getRows());
        canvas.repaint();
    }
}
