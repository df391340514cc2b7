/*
 * Checked exception that carries only a message.
 */
package com.calnovia.watpro.utils;

public final class WatproException extends Exception
{
    public WatproException(final String s) {
        super(s);
    }
}
