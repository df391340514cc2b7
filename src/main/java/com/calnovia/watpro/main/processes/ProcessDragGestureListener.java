package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.utils.StringTransferable;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * DragGestureListener to handle when the user starts dragging a process
 * around the plant diagram
 *
 */
final class ProcessDragGestureListener implements DragGestureListener
{
   /**
    * Standard constructor
    * @param p the process this object is aware of
    */
   ProcessDragGestureListener(UnitProcess p)
   {
      this.p = p;
   }

   /**
    * Drag was recognized. Starts the drag and, for a move, marks the diagram
    * as dragging.
    * @param d DragGestureEvent from the caller
    * @see DragSourceListener
    */
   @Override
   public final void dragGestureRecognized(DragGestureEvent d)
   {
      // check action
      int action = d.getDragAction();
      // Drag actions are DnDConstants bit flags, so the mask test allows any permitted action.
      if ((action & p.dragAction) == 0)
      {
         // user not allowed to drag
         return;
      }

      // check button
      InputEvent ev = d.getTriggerEvent();
      // Non-mouse triggers skip the button check and may still start a drag.
      if (ev instanceof MouseEvent)
      {
         MouseEvent me = (MouseEvent) ev;
         // only interested in left-click
         if (me.getButton() != MouseEvent.BUTTON1)
         {
            return;
         }
      }

      // allow this to be transferred
      StringTransferable w = p.diagram.createTransferable(p);
      try
      {
         // Only an exact move or copy starts a drag; any other action value is ignored.
         if (action == DnDConstants.ACTION_MOVE)
         {
            DragSourceListener l = p.dragSourceListener;
            d.startDrag(DragSource.DefaultMoveDrop, w, l);
            // Only a move marks the diagram; ProcessDragSourceListener.dragDropEnd clears the
            // mark.
            p.diagram.setDragging(true);
         }
         else if (action == DnDConstants.ACTION_COPY)
         {
            DragSourceListener l = p.dragSourceListener;
            d.startDrag(DragSource.DefaultCopyDrop, w, l);
         }
      }
      catch (InvalidDnDOperationException n)
      {
         // startDrag threw before setDragging, so the diagram is not left marked as dragging.
         System.err.println(n);
      }
   }
   private UnitProcess p;
}
