package com.calnovia.watpro.main;

/**
 * Runnable that calls refreshLater() on the parent frame
 */
final class UpdateRunnable implements Runnable {
    private UpdateThread thread;
    
    /**
     * Create an update runnable
     * @param thread the update thread
     */
    UpdateRunnable(UpdateThread thread) {
        this.thread = thread;
    }
    
    /**
     * Calls refreshLater() on the parent frame
     */
    @Override
	public final void run() {
        // Runs on the Swing event thread, queued by UpdateThread, so frame state may be touched
        // here.
        this.thread.frame.refreshLater();
    }
}
