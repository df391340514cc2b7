package com.calnovia.watpro.utils;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;

/**
 * Starts a drag from a DraggableButton. It first fires the button's action, then carries the
 * action command, minus its two-character prefix, as text.
 */
final class DragGestureHandler implements DragGestureListener
{
  private DraggableButton button;
  
  DragGestureHandler(DraggableButton w)
  {
    button = w;
  }
  
  @Override
  public final void dragGestureRecognized(DragGestureEvent e)
  {
    /*
     * Lift out action from parameter & test if this
     * event is OK.
     */
    int draggedWith = e.getDragAction();
    
    /*
     * if draggedWith is not included int the
     * dragActions variable, then we return &
     * do nothing - otherwise the rest of the code
     * will be executed for a valid drag operation
     */
    
    if ((draggedWith & button.dragActions) == 0)
    {
      //We do not support this type of drag.
      return;
    }

    // act as if the button was clicked
    button.performAction(new ActionEvent(this,0,button.getActionCommand()));

    /*
     * create a new StringTransferable which
     * carries the button's action command
     * without its two-character prefix
     */
    StringTransferable strTrans =
        new StringTransferable(button.getActionCommand().substring(2).trim());
  
    /*
     * Finally start the transfer with a valid
     * cursor, the StringTransferable object &
     * a DragSourceListener
     */
  
    try
    {
      // The drag starts with the no-drop cursor, and DragSourceHandler changes it on entering a
      // target. If a drag cannot start, e.g. one is already running, it is only logged.
      e.startDrag(DragSource.DefaultCopyNoDrop,strTrans,button.sourceListener);
    }
    catch(InvalidDnDOperationException ex)
    {
      System.err.println(ex);
    }
  }
}
