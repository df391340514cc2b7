package com.calnovia.watpro.utils;

import java.util.EventListener;

/**
  * The ValueListener interface is used by classes wishing to be notified
  * when the value of some object changes.
  */
public interface ValueListener extends EventListener {
  /**
    * The ValueListener's method called when a value change occurs.
    */
  public void valueChanged();

}
