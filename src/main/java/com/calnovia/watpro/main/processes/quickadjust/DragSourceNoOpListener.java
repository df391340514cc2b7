/*
 * Supplies a drag-source listener whose callbacks all do nothing, so drags started from a
 * DraggableLabel get no source-side feedback or cleanup; the label passed in is not kept.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

final class DragSourceNoOpListener implements DragSourceListener {

   DragSourceNoOpListener(DraggableLabel parent) {}
   @Override
   public final void dragDropEnd(DragSourceDropEvent dsde) {}
   @Override
   public final void dragEnter(DragSourceDragEvent dsde) {}
   @Override
   public final void dragOver(DragSourceDragEvent dsde) {}
   @Override
   public final void dragExit(DragSourceEvent dse) {}
   @Override
   public final void dropActionChanged(DragSourceDragEvent dsde) {}
}
