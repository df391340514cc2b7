package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
  * The OkCancelDialog class provides the basic structure for modal dialogs
  * that have two buttons, labeled "Accept" and "Cancel".
  */
public abstract class OkCancelDialog extends JDialog  {
  
  private JButton okButton;  //The accept button.
  private JButton cancelButton;  //The cancel button.
  private Box buttonRow;  //The lower button row.
  
  /**
    * A constant used to set some uniform spacing for UI objects in this
    * class.
    */
  private static final Dimension SPACER_SIZE = new Dimension(3, 2);
  
  /**
    * A class constructor that makes the dialog dependent on the
    * application's main frame.
    */
  public OkCancelDialog () {
    // Owned by the main frame, so the dialog stays tied to that window.
    super(App.frame);
    buildLayout();
  }
  
  /**
    * Another class constructor that creates an OkCancelDialog and makes it
    * dependent on the window that creates this dialog.
    *
    * @param owner The Window that spawns this dialog.
    */
  public OkCancelDialog(Window owner) {
    super(owner);
    buildLayout();
  }
  
  /**
    * Builds the UI for the dialog, including two buttons in the bottom
    * panel.
    */
  private void buildLayout() {
    // Closing the window disposes it like Cancel, without calling canAccept.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Modal, so setVisible(true) in the show methods blocks until the dialog is disposed.
    setModal(true);

    
    //Main container
    JPanel contents = new JPanel();
    contents.setBorder(new EmptyBorder(6, 6, 6, 6));
    contents.setLayout(new BorderLayout());

    //Construct and add buttons
    ButtonHandler bh = new ButtonHandler(this);
    buttonRow = Box.createHorizontalBox();
    buttonRow.add(Box.createHorizontalGlue());
    // The action commands "OK" and "CANCEL" must match the strings ButtonHandler tests. Labels are
    // translated but commands are not, so matching works in any language.
    buttonRow.add(okButton = ComponentUtils.createButton(Localization.translate("Accept"), "OK", bh));
    buttonRow.add(Box.createRigidArea(SPACER_SIZE));
    buttonRow.add(cancelButton = ComponentUtils.createButton(Localization.translate("Cancel"), "CANCEL", bh));
    contents.add(buttonRow, BorderLayout.SOUTH);

    //Add the button panel to the dialog
    getContentPane().add(contents, BorderLayout.SOUTH);
  }
  
  /**
    * Sets an extra button for the OkCancelDialog, on the left side, well
    * spaced.
    *
    * @param extraB The additional JButton to be added to the dialog.
    */
  public final void setExtraButton(JButton extraB) {
    //Construct and add button
    buttonRow.removeAll();
    // The row is cleared and rebuilt, so a second call replaces the earlier extra button instead
    // of adding another.
    buttonRow.add(Box.createRigidArea(SPACER_SIZE));
    buttonRow.add(extraB);
    buttonRow.add(Box.createHorizontalGlue());
    buttonRow.add(okButton);
    buttonRow.add(Box.createRigidArea(SPACER_SIZE));
    buttonRow.add(cancelButton);
  }

  /**
    * Called when the accept button is pressed; the dialog is closed only
    * if this returns true.
    */
  public abstract boolean canAccept();

  /**
    * A method for displaying this Dialog in the center of the
    * user's display device.
    *
    * @see setLocationRelativeTo(Component)
    */
  public void showCentered() {
    // pack runs before positioning so the placement uses the final size; a null component centers
    // on the screen.
    pack();
    setLocationRelativeTo(null);
    setVisible(true);

  }
  
  /**
    * A method for displaying the Dialog relative to another screen component.
    *
    * @param component  The component to center the dialog over.
    * @see setLocationRelativeTo(Component)
    */
  public void showRelativeTo( Component component ) {
    pack();
    setLocationRelativeTo(component);
    setVisible(true);

  }

}
