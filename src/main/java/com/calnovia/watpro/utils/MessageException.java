/*
 * Checked exception that carries only a message string.
 */
package com.calnovia.watpro.utils;

public final class MessageException extends Exception
{
  public MessageException(String text)
  {
    super(text);
  }
}
