package com.calnovia.watpro.main.processes.quickadjust;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;

import javax.swing.JLabel;

/**
 * Label whose drag transfers the index of its row within the Quick Adjust panel.
 */
public class DraggableLabel extends JLabel {

   private final DragSource dragSource = DragSource.getDefaultDragSource();
   private final int dragAction;
   private final DragGestureHandler gestureHandler = new DragGestureHandler(this);
   /**
    * Package-visible so the gesture handler can pass it to startDrag.
    */
   final DragSourceNoOpListener sourceListener = new DragSourceNoOpListener(this);

   public DraggableLabel(String text) {
      super(text);

      dragAction = DnDConstants.ACTION_MOVE;
      // Only move gestures are recognized, and the handler starts a drag for no other action.
      dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, gestureHandler);
   }
}
