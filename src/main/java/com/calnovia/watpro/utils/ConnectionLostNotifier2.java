/*
 * Runnable that shows a modal error dialog telling the user the license connection was lost and
 * asking them to restart.
 */
package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;

import javax.swing.JOptionPane;

final class ConnectionLostNotifier2 implements Runnable
{
    private LicenseCheckTask task;

    ConnectionLostNotifier2(LicenseCheckTask task)
    {
        this.task = task;
    }

    public final void run()
    {
        // The flag tells the check task not to queue another dialog. It is cleared only after
        // showMessageDialog returns, which happens when the user dismisses the modal dialog.
        task.dialogShowing = true;
        String msg = Localization.translate("The connection to your license has been lost.")
                     +"\n"
                     +Localization.translate("Error.pleaseRestart");
        JOptionPane.showMessageDialog(
                App.frame,
                msg,
                Localization.translate("Title.connectionLost"),
                JOptionPane.ERROR_MESSAGE
        );
        task.dialogShowing = false;
    }
}
