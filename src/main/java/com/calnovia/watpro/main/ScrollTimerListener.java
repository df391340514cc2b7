/*
 * Scrolls the canvas's parent viewport while a stored point lies past its edges, driven by a Swing
 * timer that fires every 35 ms. start records the point, resets the step to 5 and starts the
 * timer, creating the timer only on the first call. Each tick moves the view on every axis where
 * the point is out of range and grows the step by one, so scrolling speeds up. The timer stops
 * itself once the view cannot move, and CanvasMouseHandler also stops it on mouse release.
 */
package com.calnovia.watpro.main;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JViewport;
import javax.swing.Timer;

final class ScrollTimerListener implements ActionListener {
   private PlantPanel owner;
   Timer timer;
   Point scrollPoint;
   int scrollStep;

   private ScrollTimerListener(PlantPanel panel) {
      this.owner = panel;
      this.scrollStep = 5;
   }

   final void stop() {
      if (this.timer != null) {
         this.timer.stop();
      }

   }

   // Scrolls the viewport toward the point while it lies outside the visible area, speeding up each tick.
   @Override
   public final void actionPerformed(ActionEvent e) {
      boolean stepped = false;
      Point curr = this.scrollPoint;
      JViewport vp = (JViewport)this.owner.getParent();
      Point curpos = vp.getViewPosition();
      Point newpos = new Point(curpos);
      // The point is compared with 0 and with the viewport size. For example, view x 12 and step 5
      // give 7, then step 6 gives 1, then the next tick clamps to 0.
      if (curr.x <= 0) {
         newpos.x = Math.max(0, curpos.x - this.scrollStep);
      } else if (curr.x >= vp.getWidth()) {
         // The move is capped at the canvas width minus the viewport width, the furthest the view
         // can scroll.
         newpos.x = Math.min(this.owner.getWidth() - vp.getWidth(), curpos.x + this.scrollStep);
      }

      if (curr.y <= 0) {
         newpos.y = Math.max(0, curpos.y - this.scrollStep);
      } else if (curr.y >= vp.getHeight()) {
         newpos.y = Math.min(this.owner.getHeight() - vp.getHeight(), curpos.y + this.scrollStep);
      }

      if (newpos.x != curpos.x || newpos.y != curpos.y) {
         stepped = true;
         vp.setViewPosition(newpos);
      }

      // A tick that moves nothing means the view has reached the limit on every axis the point is
      // past, or the point is back in range, so the timer stops.
      if (stepped) {
         ++this.scrollStep;
      } else {
         this.stop();
      }

   }

   ScrollTimerListener(PlantPanel panel, byte unused) {
      this(panel);
   }

   final void start(Point point) {
      this.scrollPoint = point;
      this.scrollStep = 5;
      if (this.timer == null) {
         this.timer = new Timer(35, this);
      } else {
         this.timer.setDelay(35);
      }

      this.timer.start();
   }
}
