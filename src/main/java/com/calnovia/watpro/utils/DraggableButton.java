package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.shapes.ProcedureNotFoundException;
import com.calnovia.watpro.shapes.Symbol;
import com.calnovia.watpro.shapes.VectorReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;

/**
 * This JButton allows drag and drop.
 */
public final class DraggableButton extends JButton implements DropTargetListener
{
  /**
   * The shape's representative icon
   */
  private VectorReader icon;
  
  private boolean dragging = false;
  
  private DragSource dragSource;
  private DragGestureListener gestureListener;
  DragSourceListener sourceListener;
  
  /**
   * What types of drags this button can be recognized by
   */
  int dragActions = DnDConstants.ACTION_COPY;
  
  /**
   * Create a new object icon to be drawn in the object pallete
   */
  public DraggableButton(String actionCommand, ActionListener actionListener, String tooltip, String name)
  {
    // matches() compares against this name, not against the action command.
    this.name = name;
    
    setActionCommand(actionCommand);
    addActionListener(actionListener);
    
    new Point(-1000,-1000);
    Dimension d = new Dimension(180,48);

    try
    {
      // The first two characters of the action command are skipped and the rest names the vector
      // icon. If that procedure is not found, icon stays null and paint() draws text only.
      icon = new VectorReader(actionCommand.substring(2).trim());
    }
    catch( ProcedureNotFoundException ex )
    {
      System.err.println(ex.getMessage());
    }
    
    setToolTipText(tooltip);
    setText(tooltip);
    
    // Preferred, minimum and maximum are all 180x48, so layouts never stretch the button, and
    // paint() wraps text against this width.
    setPreferredSize(d);
    setMinimumSize(d);
    setMaximumSize(d);
    setHorizontalAlignment(JButton.LEFT);
    setBorderPainted(false);
    
    dragSource = DragSource.getDefaultDragSource();
    gestureListener = new DragGestureHandler(this);
    sourceListener = new DragSourceHandler(this);
    
    // This widens the field's copy-only default before the recognizer is created.
    // DragGestureHandler ignores gestures whose action shares no bit with this value.
    dragActions = DnDConstants.ACTION_COPY_OR_MOVE;
    dragSource.createDefaultDragGestureRecognizer(this, dragActions, gestureListener);
    
    // The button is its own drop target, so drags over it are accepted for cursor feedback, while
    // drop() refuses them.
    new DropTarget(this,this);
  }

  /**
   * The object icon's name
   */
  private String name;
  
  /**
   * Simulate a mouse click on this button
   */
  public final void performAction(ActionEvent event)
  {
    fireActionPerformed(event);
  }
  
  /**
   * If the name of this icon matches the given name
   */
  public final boolean matches(String nameToMatch)
  {
    /* 
     * Remove all to-the-left text in case we 
     * match with part of this button's actionCommand
     */
    int hyphen = nameToMatch.indexOf('-');
    // indexOf gives -1 when there is no hyphen, so hyphen + 1 is 0 and the whole string is kept.
    // For example "xx-Pump" becomes "Pump"; only the text after the first hyphen counts.
    nameToMatch = nameToMatch.substring(hyphen + 1);
    return name.equalsIgnoreCase(nameToMatch);
  }
  

  /**
   * Draw this button icon
   */
   @Override
   public final void paint(Graphics g)
   {
      Dimension d = getSize();

      final int MARGIN = 4;
      
      // The whole area is filled with the parent's colour because the default button painting is
      // not called.
      g.setColor(getParent().getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      
      // process the string into lines
      final int MAXLINES = 5;
      String[] str = new String[MAXLINES];
      String text = this.getText();
      
      StringTokenizer st = new StringTokenizer(text," ",false);
      
      g.setFont(getFont());
      FontMetrics fm = this.getFontMetrics(g.getFont());

      int count = 0;
      boolean first = true; // put first word on line 0, no comparison necessary

      // Greedy wrap: a word joins the current line while the line stays narrower than the width
      // minus 56 (46 pixels of text inset plus 10). Words beyond five lines are dropped.
      while (st.hasMoreTokens() && count < MAXLINES)
      {
         String token = st.nextToken();
         // force the first word on the first line
         if (first)
         {
            first = false;
            str[0] = token;
            continue;
         }
         int width = fm.stringWidth(str[count] + " " + token);
         if (width < (getWidth() - 46 - 10)) // text starts 46 pixels in
            str[count] = str[count] + " " + token;
         else
         {
            // the word won't quite fit so roll over to the next line
            if (count == MAXLINES - 1)
               break;
            count++;
            str[count] = token;
         }
      }
      // From here on count is the number of lines used rather than the last index.
      count++; // off by one when we exit the loop

      // selected buttons use the selection colour for their text
      if (isSelected())
         g.setColor(App.getSelectionColor());
      else
         g.setColor(Color.black);
      
      // center it in the button, vertically too. 
      int y = (getHeight() / 2) - ((fm.getHeight() - 4) * (count - 1)) / 2;

      // Line pitch is the font height minus 4, and y is raised by half of the extra lines. For
      // example, three lines with a 16-pixel font start 12 pixels above the middle.
      for (int i = 0; i < count; i++)
      {
         // x is 4 + 4 + 38 = 46, just right of the 38-pixel icon, which matches the inset used
         // when wrapping.
         g.drawString(str[i], MARGIN+4+38, y + i * (fm.getHeight() - 4));
      }
      
      Symbol.setBackgroundColor(getParent().getBackground());
      
      // draw the object's icon
      final int ICONSIZE = 38;
      // The icon is 38 pixels square and vertically centred, e.g. (48 - 38) / 2 = 5 at the
      // preferred height.
      int iconY = (d.height - ICONSIZE) / 2;
      
      if( icon != null )
      {
        Point topLeft = new Point(2,iconY);
        Dimension size = new Dimension(ICONSIZE,ICONSIZE);
        icon.drawPrimitives(g, topLeft, size, true, false, false, 0);
      }
   }
   
   @Override
   public final void dragEnter(DropTargetDragEvent event)
   {
     event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
   }
   
   @Override
   public final void dragExit(DropTargetEvent event) {}
   
   @Override
   public final void dragOver(DropTargetDragEvent event)
   {
     event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
   }
   
   @Override
   public final void dropActionChanged(DropTargetDragEvent event) {}
   
   @Override
   public final void drop(DropTargetDropEvent event)
   {
     // Drags are accepted over the button only so the cursor reacts; a drop onto it is always
     // refused.
     event.rejectDrop();
   }
}
