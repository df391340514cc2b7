/*
 * Timer task that polls the license session. When no session info comes back, it marks the license
 * as lost and queues a connection-lost dialog on the event thread.
 */
package com.calnovia.watpro.utils;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

final class LicenseCheckTask extends TimerTask
{
    boolean dialogShowing = false;

    public final void run()
    {
        String key = "<haspformat><feature><attribute name=\"id\" /><element name=\"license\" /></feature></haspformat>";
		String sessionInfo = LicenseChecker.hasp.getSessionInfo(key);
        if (sessionInfo == null)
        {
            LicenseChecker.licenseLost = true;

            // dialogShowing keeps repeated failed polls from queuing more dialogs while one is
            // open.
            if (!dialogShowing)
                SwingUtilities.invokeLater(new ConnectionLostNotifier2(this));
        }
    }
}
