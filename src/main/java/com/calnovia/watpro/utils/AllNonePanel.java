package com.calnovia.watpro.utils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
  * The AllNonePanel is a panel with two standard buttons; the ones most
  * often encountered when one implements a "grouped" set of checkboxes:
  * a "select all" (all) and a "clear selections" (none) button.
  */
public final class AllNonePanel extends JPanel {

  private JButton allButton;  //The "Select All" button.
  private JButton noneButton;  //The "Clear All" button.

  /**
    * The standard class constructor.
    */
  public AllNonePanel() {
    setLayout(new FlowLayout(FlowLayout.RIGHT));
    allButton = new JButton(Localization.translate("All"));
    // Action commands stay fixed while the labels are translated, so listeners should test the
    // command, not the text.
    allButton.setActionCommand("ALL");
    noneButton = new JButton(Localization.translate("None"));
    noneButton.setActionCommand("NONE");

    //
    //  Make sure the two buttons are equal height and width. The same
    //  Dimension object is set for both buttons.
    //
    Dimension adim = allButton.getPreferredSize();
    Dimension ndim = noneButton.getPreferredSize();
    // The width is the wider of the two translated labels; the height comes from the All button.
    Dimension maxdim = new Dimension(Math.max(adim.width, ndim.width), adim.height);
    allButton.setPreferredSize(maxdim);
    noneButton.setPreferredSize(maxdim);

    //
    //  Add the two buttons to this panel.
    //
    add(allButton);
    add(noneButton);
  }
  
  /**
    * Adds the specified ActionListener to both the "All" and the "None"
    * buttons.
    *
    * @param al  The ActionListener that will hear the buttons.
    */
  public final void addButtonListener(ActionListener al) {
    // One listener hears both buttons and must tell them apart by the ALL or NONE command.
    allButton.addActionListener(al);
    noneButton.addActionListener(al);

  }

}
