package com.calnovia.watpro.main.model;

import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.Units;

/**
 * Measurement contains a named measured value. Depending on the active unit
 * set, it can be represented with different units.
 * 
 */
public final class Measurement extends NamedItem {
  private double value; // Actual value in basic units
  private Unit primaryUnit, // Default unit
      secondaryUnit; // Optional unit

  /**
   * Create a Measurement
   * @param name
   *          Name of measurement
   * @param value
   *          Value in base units
   * @param unitName
   *          Name of default units
   */
  public Measurement(String name, double value, String unitName) {
    super(name);
    this.value = value;
    primaryUnit = Units.unitNamed(unitName);
    // The secondary unit starts out equal to the primary and is never reassigned in this class.
    // Conversion then goes from a unit to itself.
    secondaryUnit = primaryUnit;
  }

  /**
   * Returns <code>value</code> as is when the primary unit set is active,
   * else converted from <code>primaryUnit</code> to <code>secondaryUnit</code>.
   * 
   * @return Value in the active unit
   */
  public final double getValue() {
    // Only 0 selects the primary unit set, and any other value selects the secondary. The setting
    // is read on every call, so switching unit sets takes effect without rebuilding.
    if (Settings.unitSet == 0) // Primary unit set
      return value;

    else
      return Units.convert(value, primaryUnit, secondaryUnit);
  }

  /**
   * @return Unit name
   */
  public final String getUnitName() {

    if (Settings.unitSet == 0) // Primary unit set
      return primaryUnit.toString();

    else
      return secondaryUnit.toString();
  }

  /**
   * @return Unit
   */
  public final Unit getUnit() {
    if (Settings.unitSet == 0) // Primary unit set
      return primaryUnit;

    else
      return secondaryUnit;
  }
}
