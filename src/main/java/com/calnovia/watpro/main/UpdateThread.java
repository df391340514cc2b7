package com.calnovia.watpro.main;

import javax.swing.SwingUtilities;

/**
 * Thread that schedules the frame's refreshLater() on the Swing event thread
 */

final class UpdateThread extends Thread {
    /**
     * Package-visible so UpdateRunnable can reach the frame through this thread; the thread itself
     * does no Swing work.
     */
    final MainFrame frame;
    
    /**
     * Create the thread
     * @param frame the parent frame
     */
    UpdateThread(MainFrame frame) {
        this.frame = frame;
    }
    
    /**
     * Hand the refresh over to the Swing event thread
     */
    @Override
	public final void run() {
        // Execute refreshLater() on the Swing EDT
        SwingUtilities.invokeLater(new UpdateRunnable(this));
    }
}
