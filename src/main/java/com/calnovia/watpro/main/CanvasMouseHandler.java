/*
 * Turns mouse events on the plant canvas into edits and on-screen feedback. A left press builds a
 * new canvas.dragState, each later drag event draws an XOR preview from it, and release commits
 * the gesture, repaints and clears the state. mouseMoved keeps canvas.hoveredRoute up to date and
 * draws it in red. mousePressed then reads that field to choose between a route drag and a
 * selection, and to choose which right-click menu to show. Nothing that draws directly through
 * getGraphics lasts, because the repaint on release redraws the canvas.
 */
package com.calnovia.watpro.main;

import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.shapes.Connector;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;

/**
 * Mouse handling for the plant canvas. A left press starts one of three gestures: a new connection
 * from an output connector, a drag of the hovered pipe route, or a rubber-band selection. A right
 * press opens a context menu. Gesture state lives in canvas.dragState from press until
 * release.
 */
final class CanvasMouseHandler implements MouseListener, MouseMotionListener {
   /**
    * Package-visible so the menu listeners created in showContextMenu can reach the canvas through
    * the handler.
    */
   final PlantPanel canvas;

   CanvasMouseHandler(PlantPanel panel) {
      this.canvas = panel;
   }

   @Override
   public final void mousePressed(MouseEvent e) {
      // Left wins if both buttons are held.
      if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
         // A new DragState replaces any earlier one on every left press. All its references start
         // null and rubberBanding starts false, so only the fields set below decide which gesture
         // this is.
         this.canvas.dragState = new DragState(this.canvas, (byte) 0);
         this.canvas.dragState.process = PlantPanel.findProcessAt(this.canvas, e.getPoint());
         Connector conn;
         if (this.canvas.dragState.process != null) {
            // findOutputAt works in the process's own coordinates, so the press point is converted
            // from canvas space first.
            Point pt = SwingUtilities.convertPoint(this.canvas, e.getPoint(), this.canvas.dragState.process);
            conn = this.canvas.dragState.process.findOutputAt(pt);
            if (conn != null) {
               this.canvas.dragState.connectorType = conn.getType();
               this.canvas.dragState.connectorIndex = conn.getIndex();
               // The connection point is found in process coordinates from the process's current
               // width and height, then converted back to canvas space on the next line.
               // mouseDragged draws the rubber line from this anchor.
               this.canvas.dragState.anchor = this.canvas.dragState.process.findConnectionPoint(true, this.canvas.dragState.connectorType, this.canvas.dragState.connectorIndex, this.canvas.dragState.process.getWidth(), this.canvas.dragState.process.getHeight());
               this.canvas.dragState.anchor = SwingUtilities.convertPoint(this.canvas.dragState.process, this.canvas.dragState.anchor, this.canvas);
               this.canvas.dragState.dragPoint = null;
               this.canvas.dragState.cursor = cursorFor(conn);
               // Returning here leaves process set, which is the field mouseDragged and
               // mouseReleased test first to pick the connector branch.
               return;
            }

            // The press hit a process but none of its outputs. Clearing process stops release from
            // trying to make a connection, and the press falls through to the route or selection
            // case.
            this.canvas.dragState.process = null;
            this.canvas.dragState.anchor = null;
            this.canvas.dragState.dragPoint = null;
         }

         // hoveredRoute is only set by mouseMoved, so a route drag starts only if the pointer
         // hovered the route before the press.
         if (this.canvas.hoveredRoute != null) {
            this.canvas.dragState.connection = this.canvas.hoveredRoute;
            // selectAndSplit receives the press point before any drag. mouseDragged later copies
            // this route and calls moveSelected on the copy.
            this.canvas.dragState.connection.selectAndSplit(e.getPoint());
            this.canvas.dragState.anchor = e.getPoint();
         } else {
            this.canvas.dragState.anchor = e.getPoint();
            // dragPoint stays null until the first drag. If the button is released without moving,
            // mouseReleased uses the release point, which gives a zero-size box.
            this.canvas.dragState.rubberBanding = true;
         }
      } else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
         if (this.canvas.hoveredRoute != null) {
            PipeRoute route = this.canvas.hoveredRoute;
            Point pt = e.getPoint();
            JPopupMenu deletePopup = new JPopupMenu();
            JMenuItem deleteItem = new JMenuItem(Localization.translate("Delete Connection"), new ImageIcon("Resources/deletecon.gif"));
            deleteItem.addActionListener(new RemoveSegmentListener(route));
            deletePopup.add(deleteItem);
            deletePopup.addSeparator();
            deleteItem = new JMenuItem(Localization.translate("Reset to Auto-Draw"));
            deleteItem.addActionListener(new RefreshRouteListener(route, canvas));
            deletePopup.add(deleteItem);
            JMenuItem breakpointItem = new JMenuItem(Localization.translate("Create Breakpoint"));
            // The press point is captured now, so the breakpoint goes where the menu was opened,
            // not where the menu item is later clicked.
            breakpointItem.addActionListener(new InsertPointListener(route, pt, canvas));
            deletePopup.add(breakpointItem);
            deletePopup.addSeparator();
            JMenu viewMenu = new JMenu(Localization.translate("View Stream States"));
            deletePopup.add(viewMenu);
            // The stream-state label is filled from buildTooltip only once the canvas is solved.
            // Otherwise the submenu is disabled and stays empty.
            if (canvas.isSolved()) {
               JPopupMenu p = viewMenu.getPopupMenu();
               // Both this submenu and the main popup at the show call are forced to be
               // heavyweight windows instead of lightweight components.
               p.setLightWeightPopupEnabled(false);
               JLabel lab = new JLabel();
               lab.setFont(viewMenu.getFont());
               lab.setText(route.buildTooltip());
               lab.addMouseListener(new PopupHideListener(route, deletePopup));
               viewMenu.add(lab);
            } else {
               viewMenu.setEnabled(false);
            }

            deletePopup.setLightWeightPopupEnabled(false);
            deletePopup.show(this.canvas, e.getX(), e.getY());
         } else {
            this.showContextMenu(e);
         }
      }

   }

   @Override
   public final void mouseReleased(MouseEvent e) {
      // The auto-scroller is stopped on every release, even when no gesture state exists.
      this.canvas.autoScroller.stop();
      if (this.canvas.dragState != null) {
         // A connection is made only if the release lands on an input connector of a different
         // process whose flow matches the source type. Releasing on the same process, on empty
         // canvas or on a mismatched flow adds nothing.
         if (this.canvas.dragState.process != null) {
            UnitProcess to = PlantPanel.findProcessAt(this.canvas, e.getPoint());
            if (to != null) {
               Connector conn = to.findInputAt(SwingUtilities.convertPoint(this.canvas, e.getPoint(), to));
               if (conn != null && Connector.isSameFlow(this.canvas.dragState.connectorType, conn.getType()) && this.canvas.dragState.process != to) {
                  ProcessConnection c = new ProcessConnection(this.canvas.dragState.process, this.canvas.dragState.connectorType, this.canvas.dragState.connectorIndex, to, conn.getType(), conn.getIndex());
                  // The new connection is named with makeUniqueName, using the prefix for the
                  // source connector's type.
                  c.setName(this.canvas.makeUniqueName(Connector.typePrefix(this.canvas.dragState.connectorType)));
                  // The target gets the input link, and the document is marked dirty, only when
                  // the source accepts the output link. If addOutputLink returns false, neither
                  // end changes.
                  if (this.canvas.dragState.process.addOutputLink(c)) {
                     to.addInputLink(c);
                     App.setDirty(true);
                  }
               }
            }
         } else if (this.canvas.dragState.rubberBanding) {
            if (this.canvas.dragState.dragPoint == null) {
               this.canvas.dragState.dragPoint = e.getPoint();
            }

            // Normalises the two corners. For example, anchor (50,80) and dragPoint (20,120) give
            // a top-left of (20,80) and a bottom-right of (50,120). Both are converted with
            // toGridPoint before setSelection.
            int left = this.canvas.dragState.anchor.x < this.canvas.dragState.dragPoint.x ? this.canvas.dragState.anchor.x : this.canvas.dragState.dragPoint.x;
            int top = this.canvas.dragState.anchor.y < this.canvas.dragState.dragPoint.y ? this.canvas.dragState.anchor.y : this.canvas.dragState.dragPoint.y;
            Point start = this.canvas.toGridPoint(new Point(left, top));
            left = this.canvas.dragState.anchor.x > this.canvas.dragState.dragPoint.x ? this.canvas.dragState.anchor.x : this.canvas.dragState.dragPoint.x;
            top = this.canvas.dragState.anchor.y > this.canvas.dragState.dragPoint.y ? this.canvas.dragState.anchor.y : this.canvas.dragState.dragPoint.y;
            Point end = this.canvas.toGridPoint(new Point(left, top));
            this.canvas.setSelection(start, end);
            this.canvas.dragState.rubberBanding = false;
         } else if (this.canvas.dragState.connection != null) {
            // pendingConnection is set only once mouseDragged has run, so pressing and releasing
            // on a route without moving normalizes nothing.
            if (this.canvas.dragState.pendingConnection != null) {
               this.canvas.dragState.pendingConnection.normalize(this.canvas.getSize(), this.canvas.columns, this.canvas.rows);
            }
         }

         // The full repaint replaces any XOR previews still on screen. Nulling dragState makes
         // later drag events ignore the finished gesture.
         this.canvas.repaint();
         this.canvas.dragState = null;
      }
   }

   @Override
   public final void mouseEntered(MouseEvent e) {
   }

   @Override
   public final void mouseExited(MouseEvent e) {
      // The canvas is painted directly here instead of through repaint. Clearing hoveredRoute
      // first lets the process details and connections be redrawn in black, which removes the red
      // highlight, and the default cursor is restored.
      Graphics2D g = (Graphics2D)this.canvas.getGraphics();
      g.setColor(Color.black);
      this.canvas.hoveredRoute = null;
      Extent ext = this.canvas.computeGeometry();
      PlantPanel.paintProcessDetails(this.canvas, g, ext);
      PlantPanel.paintConnections(this.canvas, g, ext);
      this.canvas.setCursor(Cursor.getDefaultCursor());
      g.dispose();
   }

   @Override
   public final void mouseClicked(MouseEvent e) {
   }

   /**
    * The menu is rebuilt on each right press, so the check boxes and enabled states match the
    * state at that moment.
    */
   private void showContextMenu(MouseEvent e) {
      JPopupMenu menu = new JPopupMenu();
      JMenu window = new JMenu(Localization.translate("Toolbars"));
      // Each toolbar check box starts from the frame's current panel visibility, and its listener
      // toggles that panel.
      JMenuItem jmi = new JCheckBoxMenuItem(Localization.translate("Unit Process"), null, App.frame.isSidebarVisible());
      jmi.addActionListener(new UnitProcessToggleListener(this));
      window.add(jmi);
      jmi = new JCheckBoxMenuItem(Localization.translate("Hotspot"), null, App.frame.isHotspotPanelVisible());
      jmi.addActionListener(new HotspotToggleListener(this));
      window.add(jmi);
      jmi = new JCheckBoxMenuItem(Localization.translate("Fate Summary"), null, App.frame.isTablePanelVisible());
      jmi.addActionListener(new FateSummaryToggleListener(this));
      window.add(jmi);
      jmi = new JCheckBoxMenuItem(Localization.translate("Quick Adjust"), null, App.frame.isQuickAdjustPanelVisible());
      jmi.addActionListener(new QuickAdjustToggleListener(this));
      window.add(jmi);
      menu.add(window);
      menu.addSeparator();
      ViewManagerMenu viewsMenu = new ViewManagerMenu();
      Container parent2 = this.canvas.getParent();

      // Walks up the ancestors to the nearest ZoomScrollPane, whose site views fill the views
      // submenu.
      while(parent2 != null && !(parent2 instanceof ZoomScrollPane)) {
         parent2 = parent2.getParent();
      }

      viewsMenu.setViews(((ZoomScrollPane)parent2).getSiteViews());
      menu.add(viewsMenu);
      menu.addSeparator();
      jmi = new JCheckBoxMenuItem(Localization.translate("Display Grid"), null, PlantPanel.showGrid);
      // The display toggles are sent to the canvas as its own ActionListener, told apart by these
      // action commands.
      jmi.addActionListener(this.canvas);
      jmi.setActionCommand("TOGGLEGRID");
      menu.add(jmi);
      jmi = new JCheckBoxMenuItem(Localization.translate("Display Process Labels"), null, PlantPanel.showProcessLabels);
      jmi.addActionListener(this.canvas);
      jmi.setActionCommand("TOGGLE_PROCESS_LABELS");
      menu.add(jmi);
      JMenuItem cx = new JCheckBoxMenuItem(Localization.translate("Display Stream Labels"), null, PlantPanel.showStreamLabels);
      cx.addActionListener(this.canvas);
      cx.setActionCommand("TOGGLE_STREAM_LABELS");
      menu.add(cx);
      cx = new JCheckBoxMenuItem(Localization.translate("Display Connection Points"), null, PlantPanel.showConnections);
      cx.addActionListener(this.canvas);
      cx.setActionCommand("TOGGLECONNECT");
      menu.add(cx);
      menu.addSeparator();
      // An existing selection start enables the five edit items below. Without one, all five are
      // disabled.
      boolean sel = false;
      if (this.canvas.selectionStart != null) {
         sel = true;
      }

      menu.add(ComponentUtils.createMenuItem(Localization.translate("Cut"), "Resources/Cut-Small.png", "CUT", sel, this.canvas));
      menu.add(ComponentUtils.createMenuItem(Localization.translate("Copy"), "Resources/Copy-Small.png", "COPY", sel, this.canvas));
      menu.add(ComponentUtils.createMenuItem(Localization.translate("Paste"), "Resources/Paste-Small.png", "PASTE", sel, this.canvas));
      menu.add(ComponentUtils.createMenuItem(Localization.translate("Delete"), null, "DELETE", sel, this.canvas));
      menu.add(ComponentUtils.createMenuItem(Localization.translate("Unselect"), null, "CLEAR", sel, this.canvas));
      menu.addSeparator();
      // The print and clipboard items are always enabled. Their listeners find the ZoomScrollPane
      // only when clicked.
      PrintLayoutListener pl = new PrintLayoutListener(this);
      menu.add(ComponentUtils.createMenuItem(Localization.translate("Print Layout"), null, "", true, pl));
      ClipboardCopyListener cl = new ClipboardCopyListener(this);
      menu.add(ComponentUtils.createMenuItem(Localization.translate("Copy Layout Image to Clipboard"), null, "", true, cl));
      menu.setLightWeightPopupEnabled(false);
      menu.show(this.canvas, e.getX(), e.getY());
   }

   @Override
   public final void mouseMoved(MouseEvent e) {
      // Hover feedback is drawn directly with a Graphics that must be disposed on every exit path.
      Graphics2D g = (Graphics2D)this.canvas.getGraphics();
      Point point = e.getPoint();
      // Once the pointer leaves the hovered route, the route is redrawn in black and cleared, then
      // repaintHover runs.
      if (this.canvas.hoveredRoute != null && !this.canvas.hoveredRoute.containsPoint(point.x, point.y)) {
         g.setColor(Color.black);
         this.canvas.hoveredRoute.drawRoute(g);
         this.canvas.hoveredRoute = null;
         PlantPanel.repaintHover(this.canvas, g);
      }

      // An output connector under the pointer takes precedence. The flow cursor is set and the
      // method returns before the route search. hoveredRoute is not changed on that path.
      UnitProcess process = PlantPanel.findProcessAt(this.canvas, point);
      Connector conn;
      if (process != null) {
         conn = process.findOutputAt(SwingUtilities.convertPoint(this.canvas, e.getPoint(), process));
         if (conn != null) {
            this.canvas.setCursor(cursorFor(conn));
            g.dispose();
            return;
         }
      }

      if (this.canvas.hoveredRoute == null) {
         // Only searched when nothing is hovered. The first route in drawnRoutes that contains
         // the point wins and is drawn red.
         for(int pr = 0; pr < this.canvas.drawnRoutes.size(); ++pr) {
            PipeRoute route = this.canvas.drawnRoutes.get(pr);
            if (route.containsPoint(point.x, point.y)) {
               this.canvas.hoveredRoute = route;
               this.canvas.hoveredRoute.draw(g, Color.red);
               break;
            }
         }
      }

      g.dispose();
      // Whatever route is hovered now, whether kept from before or just found, decides the resize
      // cursor. With no hovered route, the default cursor is shown.
      if (this.canvas.hoveredRoute != null) {
         Cursor c;
         // E_RESIZE_CURSOR is used on vertical segments and N_RESIZE_CURSOR elsewhere.
         if (this.canvas.hoveredRoute.isVerticalAt(point)) {
            c = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
         } else {
            c = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
         }

         this.canvas.setCursor(c);
      } else {
         this.canvas.setCursor(Cursor.getDefaultCursor());
      }

   }

   // Picks the drag cursor matching the flow type of the connector.
   private static Cursor cursorFor(Connector conn) {
      // Checked in order sludge, oil, air, so a connector matching several types gets the first
      // match.
      if (conn.matchesTypeAndEffluent(Connector.SLUDGE, true)) {
         return PlantPanel.flowType2Cursor;
      }
      if (conn.matchesTypeAndEffluent(Connector.OIL, true)) {
         return PlantPanel.flowType5Cursor;
      }
      if (conn.matchesTypeAndEffluent(Connector.AIR, true)) {
         return PlantPanel.flowType4Cursor;
      }
      // A connector that matches none of the three checks gets the default flow cursor.
      return PlantPanel.defaultFlowCursor;
   }

   @Override
   public final void mouseDragged(MouseEvent e) {
      // dragState exists only between a left press and its release, so drag events outside such a
      // gesture do nothing.
      if (this.canvas.dragState != null) {
         Graphics2D g;
         Stroke old;
         int left;
         int top;
         // The branch depends on the gesture. No process with a connection is a route drag. No
         // process and no connection is a rubber-band selection. A process means a new connection
         // is being dragged from an output.
         if (this.canvas.dragState.process == null) {
            if (this.canvas.dragState.connection != null) {
               g = (Graphics2D)this.canvas.getGraphics();
               // XOR drawing undoes itself when repeated, so the previous preview is drawn again
               // to erase it before the new one is drawn.
               g.setXORMode(Color.white);
               g.setColor(PlantPanel.blueColor);
               if (this.canvas.dragState.pendingConnection != null) {
                  old = g.getStroke();
                  g.setStroke(PlantPanel.dashedStroke);
                  this.canvas.dragState.pendingConnection.drawRoute(g);
                  g.setStroke(old);
               }

               old = g.getStroke();
               g.setStroke(PlantPanel.dashedStroke);
               // Each tick copies the original route and moves the copy, so the preview always
               // starts from the route as it was at press time, not from the last preview. The
               // final copy is kept for release to normalize.
               PipeRoute newCxn = this.canvas.dragState.connection.copy();
               newCxn.moveSelected(e.getPoint());
               newCxn.drawRoute(g);
               g.setStroke(old);
               g.dispose();
               this.canvas.dragState.pendingConnection = newCxn;
            } else {
               this.canvas.setCursor(Cursor.getDefaultCursor());
               if (this.canvas.dragState.anchor != null) {
                  g = (Graphics2D)this.canvas.getGraphics();
                  g.setXORMode(Color.white);
                  g.setColor(Color.black);
                  // Erases the rectangle drawn on the previous tick by drawing it again in XOR
                  // mode.
                  if (this.canvas.dragState.dragPoint != null) {
                     old = g.getStroke();
                     left = this.canvas.dragState.dragPoint.x < this.canvas.dragState.anchor.x ? this.canvas.dragState.dragPoint.x : this.canvas.dragState.anchor.x;
                     top = this.canvas.dragState.dragPoint.y < this.canvas.dragState.anchor.y ? this.canvas.dragState.dragPoint.y : this.canvas.dragState.anchor.y;
                     int width = Math.abs(this.canvas.dragState.dragPoint.x - this.canvas.dragState.anchor.x);
                     int height = Math.abs(this.canvas.dragState.dragPoint.y - this.canvas.dragState.anchor.y);
                     g.setStroke(PlantPanel.selectionStroke);
                     g.draw(new Rectangle2D.Double(left, top, width, height));
                     g.setStroke(old);
                  }

                  // When shouldCancelDrag is true, dragPoint is cleared and nothing new is drawn.
                  // The next tick then has nothing to erase, and release falls back to the release
                  // point.
                  if (PlantPanel.shouldCancelDrag(this.canvas, e)) {
                     this.canvas.dragState.dragPoint = null;
                  } else {
                     // For example, anchor (100,50) and mouse (60,90) give left 60, top 50, width
                     // 40 and height 40.
                     left = e.getX() < this.canvas.dragState.anchor.x ? e.getX() : this.canvas.dragState.anchor.x;
                     top = e.getY() < this.canvas.dragState.anchor.y ? e.getY() : this.canvas.dragState.anchor.y;
                     int width = Math.abs(e.getX() - this.canvas.dragState.anchor.x);
                     int height = Math.abs(e.getY() - this.canvas.dragState.anchor.y);
                     old = g.getStroke();
                     g.setStroke(PlantPanel.selectionStroke);
                     g.draw(new Rectangle2D.Double(left, top, width, height));
                     g.setStroke(old);
                     this.canvas.dragState.dragPoint = new Point(e.getPoint());
                  }

                  g.dispose();
               }
            }
         } else if (this.canvas.dragState.anchor != null) {
            // The rubber line for a new connection uses the same erase-then-redraw XOR approach as
            // the selection box.
            g = (Graphics2D)this.canvas.getGraphics();
            g.setXORMode(Color.white);
            if (this.canvas.dragState.dragPoint != null) {
               PlantPanel.drawDragLine(this.canvas, g, this.canvas.dragState.anchor.x, this.canvas.dragState.anchor.y, this.canvas.dragState.dragPoint.x, this.canvas.dragState.dragPoint.y);
            }

            if (PlantPanel.shouldCancelDrag(this.canvas, e)) {
               this.canvas.dragState.dragPoint = null;
            } else {
               this.canvas.dragState.dragPoint = new Point(e.getX(), e.getY());
               PlantPanel.drawDragLine(this.canvas, g, this.canvas.dragState.anchor.x, this.canvas.dragState.anchor.y, this.canvas.dragState.dragPoint.x, this.canvas.dragState.dragPoint.y);
            }

            g.dispose();
            // The cursor starts as the gesture's flow cursor. It becomes the accept cursor over a
            // matching input on another process, and the no-entry cursor over a mismatched input,
            // an input on the source process itself, or any output.
            UnitProcess target = PlantPanel.findProcessAt(this.canvas, e.getPoint());
            this.canvas.setCursor(this.canvas.dragState.cursor);
            if (target != null) {
               Point pt = SwingUtilities.convertPoint(this.canvas, e.getPoint(), target);
               Connector conn = target.findInputAt(pt);
               if (conn != null) {
                  if (Connector.isSameFlow(this.canvas.dragState.connectorType, conn.getType()) && this.canvas.dragState.process != target) {
                     this.canvas.setCursor(PlantPanel.connectAcceptCursor);
                  } else {
                     this.canvas.setCursor(PlantPanel.doNotEnterCursor);
                  }
               } else {
                  conn = target.findOutputAt(pt);
                  if (conn != null) {
                     this.canvas.setCursor(PlantPanel.doNotEnterCursor);
                  }
               }
            }
         } else {
            this.canvas.setCursor(Cursor.getDefaultCursor());
         }
      }

   }
}
