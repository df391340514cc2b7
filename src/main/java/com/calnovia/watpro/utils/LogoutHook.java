package com.calnovia.watpro.utils;

/**
 * Disconnects from the sentinel key.
 */
final class LogoutHook implements Runnable
{
    public final void run()
    {
        // Registered only after login() has created the Hasp instance, so hasp is set when this
        // runs.
        LicenseChecker.hasp.logout();
    }
}
