package com.calnovia.watpro.utils;

/**
  * The Unit class provides a means for encapsulating units of measure used
  * for number entry and display. These can be used to create lookup tables
  * for converting between various units of measure that are related.
  */
public final class Unit {
  
	private String name;  //The name of the unit.
  
	private int type;  //The type of the unit.
  
	/**
	 * A value in this unit equals base * factor + offset, and toBase reverses this. Example:
	 * factor 1.8 and offset 32 turn 212 into (212 - 32) / 1.8 = 100.
	 */
	private double factor;  //The conversion factor (times) to get the base unit.
  
	private double offset;  //The conversion offset (add) to get the base unit.
  
  /**
    * The standard class constructor.
    *
    * @param name The name of the unit.
    * @param type The type of the unit (one of the class constants below).
    * @param factor The multiplicative conversion factor.
    * @param offset The additive conversion factor.
    */
	public Unit( String name, int type, double factor, double offset ) {
    this.name = name;
    // Any type other than BASE or CURRENCY is stored as BUILTIN, so getType only returns 0, 1 or
    // 2.
    if ( type != Unit.BASE  &&  type != Unit.CURRENCY )
      type = Unit.BUILTIN;
    this.type = type;
    this.factor = factor;
    this.offset = offset;
  }
  
  /**
    * Returns the name of the Unit as it will be displayed.
    *
    * @return The name of the Unit.
    */
	public final String toString() { return name; }
  
  /**
    * Retrieve the name of the unit.
    *
    * @return The name of the unit.
    */
	public final String getName() { return name; }
  
  /**
    * Retrieve the type of the unit.
    *
    * @return The type of the unit.
    */
	public final int getType() { return type; }
  
  /**
    * Retrieve the multiplicative conversion factor for the unit.
    *
    * @return The multiplicative conversion factor for the unit.
    */
	public final double getFactor() { return factor; }
  
  /**
    * Retrieve the additive conversion offset for the unit.
    *
    * @return The additive conversion offset for the unit.
    */
	public final double getOffset() { return offset; }
  
  /**
    * Converts a value expressed in this unit to the base unit of its
    * system.
    */
  public final double toBase(double value) {
    // A factor of zero gives an infinite or NaN result.
    return ((value - offset) / factor);
  }
  
  /**
    * Modify the conversion factor for this unit.
    *
    * @param factor The new conversion factor.
    */
	public final void setFactor(double factor) { this.factor = factor; }

  /**
    * Tests for equality. For one unit to be equal to another, it must be
    * an instance of Unit, and its name, factor and offset must be equal.
    *
    * @param obj  The object to be compared.
    * @return true if the two objects are equal; else false.
    */
	public final boolean equals(Object obj) {
    if (!(obj instanceof Unit))
      return false;
    Unit testobj = (Unit)obj;
    // The name test is case-sensitive here, though Units looks names up ignoring case; type is not
    // compared.
    if (!name.equals(testobj.name)  ||
        factor != testobj.factor  ||
        offset != testobj.offset)
      return false;
    return true;
	}
  
  //
  //  Possible types of units. The BASE type designates a unit as the
  //  "base" unit of a group.
  //
	public static final int BASE = 1;
	public static final int CURRENCY = 2;
	public static final int BUILTIN = 0;
}
