package com.calnovia.watpro.utils;

import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;

/**
  * The IconRightLabelUI class implements the facilities required to position
  * the icon of a label on the right side of the label.
  */
public final class IconRightLabelUI extends BasicLabelUI {

  //
  //  The only instance of this class that we should need.
  //
  private static IconRightLabelUI INSTANCE = new IconRightLabelUI();

  /**
    * Returns the only instance of this class.
    *
    * @return  The only instance of this class.
    */
  public static ComponentUI getInstance() {
    // One instance is shared by every label that uses it; all layout data comes from the label
    // argument.
    return INSTANCE;
  }

  /**
    * Overridden to provide the proper layout. The text is allowed to flow
    * from the left side and the icon is positioned at the extreme right.
    *
    * @param label  The JLabel to be painted.
    * @param fm  The FontMetrics appropriate for text drawing.
    * @param text  The text to be drawn.
    * @param icon  The icon to be painted.
    * @param viewR  The location of the view rectangle.
    * @param iconR  The location of the icon rectangle.
    * @param textR  The location of the text rectangle.
    */
  protected final String layoutCL(JLabel label, FontMetrics fm, String text, Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR) {
    // The standard compound layout runs first and fills iconR and textR. Only the icon's x is then
    // moved to sit flush with the label's right edge, however wide the text is.
    String s = SwingUtilities.layoutCompoundLabel(
                                                  label, fm, text, icon,
                                                  label.getVerticalAlignment(),
                                                  label.getHorizontalAlignment(),
                                                  label.getVerticalTextPosition(),
                                                  label.getHorizontalTextPosition(),
                                                  viewR, iconR,
                                                  textR, label.getIconTextGap() );
    //
    //  Position the icon at the extreme right of the label.
    //
    iconR.x = label.getSize().width - iconR.width;
    // s is the text as clipped by the standard layout; moving the icon afterwards does not clip it
    // again.
    return s;
  }

}
