package com.calnovia.watpro.main.model;

// An item with a name
public class NamedItem {
  /**
   * The name has no setter, so it stays as given, including null.
   */
  private String name;

  public NamedItem(String name) {
    this.name = name;
  }

  public final String getName() {
    return name;
  }
}
