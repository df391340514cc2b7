package com.calnovia.watpro.utils;

import java.util.EventObject;

/**
  * The ValueEvent class provides a mechanism for communicating the
  * occurrence of a value change.
  */
public final class ValueEvent extends EventObject {

  /**
    * The standard constructor for this class.
    *
    * @param source  The object reporting the change.
    * @param oldValue  The old value of the object.
    * @param newValue  The new value of the object.
    */
  public ValueEvent(Object source, double oldValue, double newValue) {
    // The event keeps only its source; getSource returns the object passed here.
    super(source);
  }

}
