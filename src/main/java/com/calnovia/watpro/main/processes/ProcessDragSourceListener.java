/*
 * Follows a drag of a process on the plant diagram once it has started, keeping the diagram's
 * dragging flag and the drag cursor in step with the action the user currently holds. Only
 * dropActionChanged and dragDropEnd act; the enter, over and exit callbacks do nothing.
 */
package com.calnovia.watpro.main.processes;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Handle when the user starts dragging a process around the plant diagram
 * @see ProcessDragGestureListener
 *
 */
final class ProcessDragSourceListener implements DragSourceListener
{
   ProcessDragSourceListener(UnitProcess p)
   {
      this.p = p;
   }

   @Override
   public final void dragEnter(DragSourceDragEvent e)
   {
   }

   @Override
   public final void dragOver(DragSourceDragEvent e)
   {
   }

   @Override
   public final void dragExit(DragSourceEvent dse)
   {
   }

   @Override
   public final void dragDropEnd(DragSourceDropEvent e)
   {
      // Cleared however the drop ends, whether accepted, rejected or cancelled, so the diagram
      // does not stay in dragging mode afterwards.
      p.diagram.setDragging(false);
   }

   @Override
   public final void dropActionChanged(DragSourceDragEvent e)
   {
      int newAction = e.getUserAction();
      DragSourceContext ctx = e.getDragSourceContext();
      // Only a move sets the dragging flag; copy and every other action clear it, and any action
      // other than copy or move shows the no-drop cursor.
      if (newAction == DnDConstants.ACTION_COPY)
      {
         p.diagram.setDragging(false);
         ctx.setCursor(DragSource.DefaultCopyDrop);
      }
      else if (newAction == DnDConstants.ACTION_MOVE)
      {
         p.diagram.setDragging(true);
         ctx.setCursor(DragSource.DefaultMoveDrop);
      }
      else
      {
         p.diagram.setDragging(false);
         ctx.setCursor(DragSource.DefaultCopyNoDrop);
      }
   }
   private UnitProcess p;
}
