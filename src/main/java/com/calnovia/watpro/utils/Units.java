package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
  * The Units class provides methods for converting between related units
  * of measure.
  */
public final class Units {
	/**
	 * Each element is a LinkedList of Unit, in file order.
	 */
	private static LinkedList tables = null;
  
  static {
    //
    //  Read in the unit tables for use by static methods. A line starting
    //  with '!' begins a new table, lines starting with '*' are skipped and
    //  other lines hold "name;type;factor[;offset]".
    //
    tables = new LinkedList();
    LinkedList table = null;
    try {
      FileReader unitfile = new FileReader(ComponentUtils.resolveResourcePath("Resources/unittable.txt"));
      LineNumberReader treader = new LineNumberReader(unitfile);
      for (String line = treader.readLine(); line != null; line = treader.readLine()) {
        if (line.length() > 0) {
          // Upper-casing is used only to test the first character; unit names keep the case of the
          // original line.
          char[] buf = line.toUpperCase().toCharArray();
          if (buf[0] == '!') {  //starting a new table
            table = new LinkedList();
            tables.add(table);
          }else if (buf[0] != '*') {
            // Fields are name;type;factor with an optional offset that defaults to 0.
            StringTokenizer tokens = new StringTokenizer(line, ";", false);
            String name = tokens.nextToken();
            int type = Integer.valueOf(tokens.nextToken()).intValue();
            double factor = Double.valueOf(tokens.nextToken()).doubleValue();
            double offset = 0.0;
            if (tokens.hasMoreElements())
              offset = Double.valueOf(tokens.nextToken()).doubleValue();
            // Each unit goes into the table opened by the latest '!' line.
            table.add(new Unit(name, type, factor, offset));
          }
		    }
      }
      unitfile.close();
    }
    catch (FileNotFoundException e) {
      // With no file, tables stays empty, so every unit is in no table: unitsOf returns null and
      // conversions pass values through.
      JOptionPane.showMessageDialog(null,
                                    "File not found : Resources/unittable.txt",
                                    Localization.translate("File Error"),
                                    JOptionPane.WARNING_MESSAGE);
    } 
    catch (IOException e) {
      JOptionPane.showMessageDialog(null,
                                    "I/O exception : " + e.getMessage(),
                                    Localization.translate("IO Error"),
                                    JOptionPane.WARNING_MESSAGE);
    }

    //
    //  Create the initial table of currency units.
    //
    currencyUnits = new ArrayList();
    // The currency list starts with only the base unit; rates read from the file are matched by
    // name against this list.
    dollarUnit = new Unit("$", Unit.BASE, 1.0, 0.0);
    Units.currencyUnits.add(Units.dollarUnit);

    //
    //  Built-in currency units, used when the exchange rate file
    //  cannot be found.
    //
    fallbackUnits = new ArrayList();
    // The fallback list has its own base unit at index 0, and only entries after it are copied, so
    // currencyUnits keeps a single base.
    Units.fallbackUnits.add(new Unit("$", Unit.BASE, 1.0, 0.0));
    Units.fallbackUnits.add(new Unit("\ufffd", Unit.BUILTIN, 124.0694789081886, 0.0));
    Units.fallbackUnits.add(new Unit("\ufffd", Unit.BUILTIN, 1.079913606911447, 0.0));
    Units.fallbackUnits.add(new Unit("\ufffd", Unit.BUILTIN, 0.6854009595613434, 0.0));
    
    String line;  //Temporary working string.
    //
    //  Try to read the semicolon-separated file of exchange rates. Known
    //  currencies get their rate updated, unknown ones are added.
    //
    try {
      BufferedReader rateFile = new BufferedReader(new FileReader(App.appDirectory + "\\Resources\\moneyUnits.txt"));
      line = rateFile.readLine();
      String token;
      while (line != null) {
        token = line.trim();
        StringTokenizer st = new StringTokenizer(token, ";");
        // Blank lines are skipped; each other line is name;rate.
        if (!token.equals("")) {
          token = st.nextToken();
          try {
            // The file value is inverted to become the factor. Example: 0.8 gives factor 1.25, so
            // 1 base unit converts to 1.25 of that currency. A non-numeric rate leaves that
            // currency unchanged.
            setRate(token, 1.0 / Double.parseDouble(st.nextToken()));
          } catch (NumberFormatException s) { /* Errors can be ignored. */ }
        }
        line = rateFile.readLine();
      }
    } catch (FileNotFoundException f) { 
      //
      //  Can't find that file; use the fallback currency units.
      //
      for (int i = 1; i < Units.fallbackUnits.size(); i++)
        Units.currencyUnits.add(Units.fallbackUnits.get(i));
    } catch (IOException e) {
      //
      //  An I/O exception has occured during reading; keep the rates read
      //  so far.
      //
    }
  }
  
  /**
    * Return true if two units are of the same "type" (same table).
    *
    * @param first  The first unit to be compared.
    * @param second  The second unit to be compared.
    * @return  True if the two units are in the same table.
    */
  public static boolean sameType(Unit first, Unit second) {
    // Two units that are in no table both give null, so they count as the same type.
    if (Units.findTable(first) == Units.findTable(second))
      return true;
    return false;
  }

	/**
	  * Convert a value expressed in one unit of measure into a value
	  * expressed in a different, but related unit of measure. If one
	  * of the arguments is null, or they are not of the same type (found
	  * in the same table), the value is returned unchanged.
	  *
	  * @param value  The value expressed in 'from'.
	  * @param from  The unit of measure of 'value'.
	  * @param to  The new unit of measure for 'value'.
	  * @return  The resulting value expressed in 'to'.
	  */
	public static double convert(double value, Unit from, Unit to) {
		// A null unit, or the same instance on both sides, returns the value untouched.
		if (from == null  ||  to == null)
			return value;
    if (from  == to)
			return value;
		// Tables are compared by identity. Two units that are both in no table pass this test and
		// are converted with their own factors.
		if (Units.findTable(from) != Units.findTable(to)) {
			System.out.println("Unit type mismatch '" + from.getName() + "' '" + to.getName() + "'");
			return value;
		}
    // Example: with from factor 1000 and to factor 100, both offset 0, 2500 becomes 2.5 in the
    // base unit and then 250.
    double newvalue = (from.toBase(value) * to.getFactor()) + to.getOffset();
    return newvalue;
	}
  
  /**
    * A 'shortcut' method for converting any value expressed in the second
    * argument to the base unit of its system.
    *
    * @param value  The value to be converted into base units.
    * @param from  The unit of measure for the value.
    * @return  The resulting value.
    */
  public static double convertToBase(double value, Unit from) {
    //
    //  Do a couple of quick sanity checks.
    //
    Unit base = Units.baseUnitOf(from);
    // A unit in no table is its own base, so its value is returned unchanged.
    if (base == null  ||  from == base)
      return value;
    return Units.convert(value, from, base);
  }

	/**
	  * Find the table containing the specified unit.
	  *
	  * @param from  The unit we need to find in the table list.
	  * @return  The table of units containing 'from'.
	  */
	private static LinkedList findTable(Unit from) {
		if (from == null)
			return null;
		ListIterator tableIterator = tables.listIterator();
		while (tableIterator.hasNext()) {
			LinkedList table = (LinkedList)(tableIterator.next());
			ListIterator ui = table.listIterator();
			while(ui.hasNext()) {
				Unit unit = (Unit)ui.next();
				// Names match ignoring case; the first table holding the name wins, whatever the
				// factor.
				if (from.getName().equalsIgnoreCase(unit.getName()))
					return table;
			}
		}
		return null;
	}
  
  /**
    * Returns an array holding all the units known to be of the same type
    * as the argument.
    *
    * @param from The unit whose table is wanted.
    * @return The units of that table, or null if none is found.
    */
  public static Unit[] unitsOf(Unit from) {
    LinkedList table = findTable(from);
    if (table != null)
      return (Unit[])(table.toArray(new Unit[0]));
    return null;
  }
  
  /**
    * Retrieve a Unit by name. If the Unit is not found in the lookup table,
    * create a BASE Unit using the specified name.
    *
    * @param unitname  The name of the unit to be retrieved.
    * @return The Unit itself.
    */
  public static Unit unitNamed(String unitname) {
    if (unitname == null)
      return null;
    ListIterator tableIterator = tables.listIterator();
    while (tableIterator.hasNext()) {
      LinkedList table = (LinkedList)(tableIterator.next());
      ListIterator ui = table.listIterator();
      while(ui.hasNext()) {
        Unit unit = (Unit)ui.next();
        if (unitname.equalsIgnoreCase(unit.getName()))
          return unit;
      }
    }
    // Each call with an unknown name makes a new unit that goes into no table; two such units are
    // equal but not the same instance.
    return ( new Unit(unitname, Unit.BASE, 1.0, 0.0) );
  }
  
  /**
    * Return the Unit's system base unit. This can be used to
    * normalize an Unit expressed in various units of measure.
    */
  public static Unit baseUnitOf(Unit unit) {
    if (unit == null)
      return null;
    LinkedList table = findTable(unit);
    if (table != null) {
      ListIterator tableIterator = table.listIterator();
      while(tableIterator.hasNext()) {
        Unit ubase = (Unit)tableIterator.next();
        // Returns the first BASE unit in table order; a table with none falls through to the unit
        // itself.
        if (ubase.getType() == Unit.BASE)
          return ubase;
      }
    }
    return unit;
  }
  
  /**
    * Set the exchange rate for a currency unit. This method also adds a
    * new currency unit to the currency table if necessary (when the specified
    * name is not already present in the currency table).
    *
    * @param currency  The name of the currency unit to find or create.
    * @param rate  The relative exchange rate for the currency unit.
    */
  private static void setRate(String currency, double rate) {
    boolean added = false;
    for (int i = 0; i < currencyUnits.size()  &&  !added; i++) {
      Unit currunit = (Unit)currencyUnits.get(i);
      // Exact, case-sensitive match. The Unit is changed in place, so every holder of it sees the
      // new rate.
      if (currunit.getName().equals(currency)) {
        currunit.setFactor(rate);
        added = true;
      }
    }
    if (!added)
      currencyUnits.add(new Unit(currency, Unit.BUILTIN, rate, 0.0));
  }

  private static ArrayList currencyUnits;  //Holds the current unit table.
  private static ArrayList fallbackUnits;  //Holds a static unit table.
  private static Unit dollarUnit;  //Base currency unit.
}
