/*
 * Draws a rounded rectangle around one grid cell on each timer tick, with a stroke that widens
 * step by step, on a graphics context set to 10% alpha. start must run before the first tick,
 * because it sets graphics, origin, anchor and the cell size. After 25 ticks the timer stops, the
 * graphics are disposed, and the canvas selection is set to the origin cell.
 */
package com.calnovia.watpro.main;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class RippleAnimation implements ActionListener {

    Timer timer;
    Point origin;
    Graphics2D graphics;
    Point anchor;
    private int step;
    private int maxSteps;
    int width;
    int height;
    PlantPanel canvas;

    RippleAnimation(PlantPanel canvas) {
        this.canvas = canvas;
        step = 0;
        maxSteps = 25;
    }

    @Override
	public final void actionPerformed(ActionEvent event) {
        // The graphics object is disposed here, so it must not be used again after the animation
        // ends.
        if (step >= maxSteps) {
            timer.stop();
            graphics.dispose();
            canvas.setSelection(origin, origin);
            return;
        }
        // The stroke widens by one pixel per tick: widths 1 through 25 over 25 ticks.
        graphics.setStroke(new BasicStroke(step + 1));
        graphics.drawRoundRect(anchor.x, anchor.y, width, height, 30, 30);
        step++;
    }

    // Starts the animation on the cell at the given point; the timer always runs with a 35 ms delay.
    static void start(RippleAnimation animation, int requestedDelay, Graphics2D g, Point point) {
        int delay = 35;
        animation.graphics = g;
        animation.origin = point;
        animation.anchor = animation.canvas.toPixelPoint(point);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1F));
        Dimension size = animation.canvas.getSize();
        // Cell size uses integer division of the panel size by the grid, for example 800 / 12 =
        // 66.
        animation.width = size.width / animation.canvas.getColumns();
        animation.height = size.height / animation.canvas.getRows();
        // An existing timer is reused with its delay reset, instead of adding a second timer.
        if (animation.timer == null) {
            animation.timer = new Timer(delay, animation);
        } else {
            animation.timer.setDelay(delay);
        }
        animation.timer.start();
    }
}
