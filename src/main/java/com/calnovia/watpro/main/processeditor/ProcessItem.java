package com.calnovia.watpro.main.processeditor;

import com.calnovia.watpro.main.ProcessConnection;

/**
 * A list item wrapping a process connection.
 *
 */
class ProcessItem {

  /**
   * The process to which we are attached.
   */
  protected ProcessConnection process;

  /**
   * The name of the connection.
   */
  private String name;

  /**
   * Constructor.
   * 
   * @param process the process to attach to
   */
  public ProcessItem(final ProcessConnection process) {
    this.process = process;
    // The name is copied once here. Later renames of the connection's process do not update it.
    this.name = this.process.getName();
  }

  /**
   * normal accessor.
   * 
   * @return Returns the process.
   */
  protected final ProcessConnection getProcess() {
    return this.process;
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
