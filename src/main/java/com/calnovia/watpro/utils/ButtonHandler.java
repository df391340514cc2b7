package com.calnovia.watpro.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
  * The ButtonHandler class handles the "OK" and "CANCEL" buttons of an
  * OkCancelDialog. "OK" closes the dialog if it can accept; "CANCEL"
  * always closes it.
  */
final class ButtonHandler implements ActionListener {
  private OkCancelDialog dialog;
  ButtonHandler(OkCancelDialog dialog) {
    this.dialog = dialog;
  }
  public final void actionPerformed(ActionEvent e) {
    // The command is upper-cased, so "ok" also matches; any other command is ignored.
    String button = e.getActionCommand().toUpperCase();
    if (button.equals("OK")) {
      // The dialog stays open when canAccept returns false.
      if (dialog.canAccept())
        dialog.dispose();
    } else if (button.equals("CANCEL")) {
      dialog.dispose();
    }
  }
}
