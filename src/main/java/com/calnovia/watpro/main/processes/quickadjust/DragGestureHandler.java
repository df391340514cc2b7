/*
 * Starts a move drag from a Quick Adjust label. When a gesture is recognized, it walks up from the
 * label to the enclosing SelectablePanel and looks up that panel's row index in the
 * VariableListPanel. It then wraps the index in a ProcessTransferable and starts the drag with the
 * label's no-op source listener.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

final class DragGestureHandler implements DragGestureListener {

   private DraggableLabel label;

   DragGestureHandler(DraggableLabel label) {
      this.label = label;
   }

   @Override
   public final void dragGestureRecognized(DragGestureEvent e) {
      SelectablePanel panel;
      VariableListPanel parent;
      int action = e.getDragAction();
      InputEvent trigger = e.getTriggerEvent();
      // Ignores gestures started by any mouse button other than the left one; a trigger that is
      // not a mouse event still proceeds.
      if (!(trigger instanceof MouseEvent && ((MouseEvent)trigger).getButton() != MouseEvent.BUTTON1)) {
         try {
            Component parentComponent = label.getParent();
            // The label must sit inside a SelectablePanel, and that panel's parent must be a
            // VariableListPanel, or the cast below throws.
            while (!(parentComponent instanceof SelectablePanel))
               parentComponent = parentComponent.getParent();
            panel = (SelectablePanel)parentComponent;
            parent = (VariableListPanel)panel.getParent();
            int index = parent.indexOfRow(panel);
            Transferable transferable = new ProcessTransferable(label, index);
            try {
               // Only move gestures start a drag; copy or link gestures are dropped without
               // notice.
               if (action == DnDConstants.ACTION_MOVE)
                  e.startDrag(DragSource.DefaultMoveDrop, transferable, label.sourceListener);
            }
            catch (InvalidDnDOperationException idoe) {
               System.err.println(idoe);
            }
         }
         catch (ClassNotFoundException ex) {
            // The ProcessTransferable constructor declares ClassNotFoundException, so it is caught
            // and logged here.
            Logger.getLogger(DraggableLabel.class.getName()).log(Level.SEVERE, null, ex);
         }
      }
   }
}
