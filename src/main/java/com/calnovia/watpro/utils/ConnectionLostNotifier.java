/*
 * Shows a modal error on the Swing thread saying the license server connection was lost. The
 * shared one-element flag stays true while the dialog is open, so the keep-alive loop queues no
 * duplicates.
 */
package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;

import javax.swing.JOptionPane;

final class ConnectionLostNotifier implements Runnable
{
  private boolean[] dialogShowing;
  
  ConnectionLostNotifier(LicenseConnection connection, boolean[] displaying)
  {
    dialogShowing = displaying;
  }
  
  @Override
  public final void run()
  {
    dialogShowing[0] = true;
    // inform the user that their network server went away
    JOptionPane.showMessageDialog(App.frame,Localization.translate("The connection to the license server was lost.")+"\n"+Localization.translate("Please save your work and restart WatPro"),Localization.translate("Connection Lost"),JOptionPane.ERROR_MESSAGE);
    dialogShowing[0] = false;
  }
}
