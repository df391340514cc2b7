package com.calnovia.watpro.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
  * The DisposeListener class disposes of the About dialog when an action
  * it listens to is performed.
  */
final class DisposeListener implements ActionListener {

  /**
    * The AboutDialog to be disposed.
    */
  private AboutDialog active;
  
  /**
    * Standard class constructor that gets a reference to the AboutDialog
    * instance being displayed.
    *
    * @param about The AboutDialog to be disposed.
    */
  DisposeListener(AboutDialog about) {
    // The dialog is held until the first action arrives.
    active = about;
  }
  
  /**
    * ActionListener method that disposes of the current AboutDialog.
    *
    * @param a The ActionEvent resulting from a button click.
    */
  public final void actionPerformed(ActionEvent a) {
    // Any action event closes the dialog, whatever its command; dispose hides it and frees its
    // native window resources.
    active.dispose();
  }

}
