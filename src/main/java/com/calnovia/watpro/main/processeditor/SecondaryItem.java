package com.calnovia.watpro.main.processeditor;

import com.calnovia.watpro.main.ProcessConnection;

/**
 * Process connection item shown by the short name of its destination.
 *
 */
final class SecondaryItem extends ProcessItem {

  /**
   * Constructor.
   * 
   * @param connection the connection to attach to
   */
  public SecondaryItem(final ProcessConnection connection) {
    super(connection);
  }

  @Override
  public String toString() {
    // The list text is the destination's short name, not the name stored by getName.
    return this.connection.getDest().getShortName();
  }
}
