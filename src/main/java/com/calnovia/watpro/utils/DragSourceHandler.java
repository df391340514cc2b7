/*
 * Sets the drag cursor on the source side of a drag started from a DraggableButton. Each drop
 * action is judged against the button's shared dragActions mask.
 */
package com.calnovia.watpro.utils;

import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

final class DragSourceHandler implements DragSourceListener
{
  private DraggableButton button;
  
  DragSourceHandler(DraggableButton w)
  {
    button = w;
  }
  
  @Override
  public final void dragDropEnd(DragSourceDropEvent e)
  {
    if (!e.getDropSuccess())
    {
      return;
    }
  }

  @Override
  public final void dragEnter(DragSourceDragEvent e)
  {
    DragSourceContext ctx = e.getDragSourceContext();

    /*
     * show the "accept" cursor if the drop action is one
     * this button supports, else the "reject" cursor.
     */
    int dropAction = e.getDropAction();
    // Bitwise test: with dragActions ACTION_COPY_OR_MOVE (3) and a move drop (2), 3 & 2 = 2, so
    // the copy-drop cursor shows; an action outside the mask gets the no-drop cursor.
    if ((dropAction & button.dragActions) != 0)
    {
      ctx.setCursor(DragSource.DefaultCopyDrop);
    }
    else
    {
      ctx.setCursor(DragSource.DefaultCopyNoDrop);
    }
  }

  @Override
  public final void dragOver(DragSourceDragEvent e)
  {
    DragSourceContext ctx = e.getDragSourceContext();

    ctx.getSourceActions();
    e.getUserAction();
    e.getDropAction();
    e.getTargetActions();
  }

  @Override
  public final void dragExit(DragSourceEvent e)
  {
    e.getDragSourceContext();
  }

  @Override
  public final void dropActionChanged(DragSourceDragEvent e)
  {
    DragSourceContext ctx = e.getDragSourceContext();
  
    // Any change of drop action falls back to the no-drop cursor until the next dragEnter tests
    // the mask again.
    ctx.setCursor(DragSource.DefaultCopyNoDrop);
  }
}
