package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.utils.Unit;

/**
 * Simple class for the simplest unit data record: a code, a name and its units.
*/
public final class ProcessParameter {
   
    /** Code used inside the calculation units */
    protected int code;
    
    /** User-readable name, returned by toString() */
    protected String name;
 
    /** Unit of the user-friendly representation */
    protected Unit unit;
    
    protected Unit secondaryUnit; //to be used for the backend
    
    protected Unit tertiaryUnit; //to be used for the cache
    
    
    /**
     * Constructor for the simple unit data records.
     * @param code internal code, used programatically
	 * @param name User-readable name
     * @param unit Unit used for all representations
     */
    protected ProcessParameter(int code, String name, Unit unit) {
        // With this constructor the display, backend and cache units are one object.
        // getSecondaryUnit and getTertiaryUnit therefore return the given unit.
        this.code = code;
        this.name = name;
        this.unit = unit;
        this.secondaryUnit = unit;
        this.tertiaryUnit = unit;
    }
    
    /**
     * Constructor for unit data records with multiple data representations.
     * @param code internal code, used programatically
     * @param name User-readable name
     * @param unit Unit of the user-friendly representation
     * @param backendUnit Unit of the calculation friendly representation
     * @param cacheUnit Unit of the cached representation
     */
	protected ProcessParameter(int code, String name, Unit unit, 
			Unit backendUnit, Unit cacheUnit) {
        // Every record built this way reports its given getCode, so the code can tell such
        // records apart.
        this.code = code;
        this.name = name;
        this.unit = unit;
        this.secondaryUnit = backendUnit;
        this.tertiaryUnit = cacheUnit;
    }

	/**
	 * Return the internal code used programatically.
	 * @return the internal code
	 */
	public final int getCode() {
		return this.code;
	}

	/**
	 * @return the name of the ProcessParameter.
	 */
	@Override
	public final String toString() {
		// String conversion shows only the name; a null name gives null.
		return this.name;
	}
	
	/**
	 * The backend unit of this parameter.
	 */
    public final Unit getSecondaryUnit() {
		return secondaryUnit;
	}

    /**
	 * The cache unit of this parameter.
	 */
	public final Unit getTertiaryUnit() {
		  return tertiaryUnit;
	}


}
