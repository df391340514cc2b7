package com.calnovia.watpro.main;

import com.calnovia.watpro.main.processes.UnitProcess;

import java.awt.Cursor;
import java.awt.Point;

/**
 * State for one mouse gesture. For a drag from an output, process is set and connectorType and
 * connectorIndex hold the connector's type and index. For a route drag, connection is set. For a
 * selection, rubberBanding is set.
 */
final class DragState {
   public UnitProcess process;
   public int connectorType;
   public int connectorIndex;
   public Cursor cursor;
   public boolean rubberBanding;
   public PipeRoute connection;
   public PipeRoute pendingConnection;
   public Point anchor;
   public Point dragPoint;

   private DragState(PlantPanel panel) {
      this.process = null;
      this.cursor = null;
      this.rubberBanding = false;
      this.connection = null;
      this.pendingConnection = null;
      this.anchor = null;
      this.dragPoint = null;
   }

   DragState(PlantPanel panel, byte unused) {
      this(panel);
   }
}
