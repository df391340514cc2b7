/*
 * Runnable that makes the given splash window visible and brings it in front of other windows.
 */
package com.calnovia.watpro.utils;

final class SplashWindowShower implements Runnable
{
    private SplashWindow window;
    
    SplashWindowShower(SplashWindow window)
    {
        this.window = window;
    }
    
    public final void run()
    {
        window.setVisible(true);
        window.toFront();
    }
}
