package com.calnovia.watpro.main.processeditor;

import com.calnovia.watpro.main.ProcessConnection;

/**
 * A list item wrapping a process connection.
 *
 */
class ProcessItem {

  /**
   * The connection to which we are attached.
   */
  protected ProcessConnection connection;

  /**
   * The name of the connection.
   */
  private String name;

  /**
   * Constructor.
   * 
   * @param connection the connection to attach to
   */
  public ProcessItem(final ProcessConnection connection) {
    this.connection = connection;
    // The name is copied once here. Later renames of the connection do not update it.
    this.name = this.connection.getName();
  }

  /**
   * normal accessor.
   * 
   * @return Returns the connection.
   */
  protected final ProcessConnection getConnection() {
    return this.connection;
  }

  /**
   * Gets the name of the connection.
   * 
   * @return the name
   */
  protected final String getName() {
    return this.name;
  }

  /**
   * Sets the name of the connection; blank names are ignored.
   * 
   * @param name the name to set
   */
  protected final void setName(final String name) {
    // Blank or whitespace-only names are ignored, so the previous name is kept. A null name throws
    // NullPointerException.
    if (!name.trim().equals("")) {
      this.name = name;
    }
  }
}
