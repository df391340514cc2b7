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
    protected Unit value;
    
    protected Unit secondaryValue; //to be used for the backend
    
    protected Unit tertiaryValue; //to be used for the cache
    
    
    /**
     * Constructor for the simple unit data records.
     * @param code internal code, used programatically
	 * @param name User-readable name
     * @param value Unit used for all representations
     */
    protected ProcessParameter(int code, String name, Unit value) {
        // With this constructor the display, backend and cache units are one object.
        // getSecondaryValue and getTertiaryValue therefore return the given unit.
        this.code = code;
        this.name = name;
        this.value = value;
        this.secondaryValue = value;
        this.tertiaryValue = value;
    }
    
    /**
     * Constructor for unit data records with multiple data representations.
     * @param code internal code, used programatically
     * @param name User-readable name
     * @param value Unit of the user-friendly representation
     * @param backendValue Unit of the calculation friendly representation
     * @param cacheValue Unit of the cached representation
     */
	protected ProcessParameter(int code, String name, Unit value, 
			Unit backendValue, Unit cacheValue) {
        // Every record built this way reports its given getCode, so the code can tell such
        // records apart.
        this.code = code;
        this.name = name;
        this.value = value;
        this.secondaryValue = backendValue;
        this.tertiaryValue = cacheValue;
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
    public final Unit getSecondaryValue() {
		return secondaryValue;
	}

    /**
	 * The cache unit of this parameter.
	 */
	public final Unit getTertiaryValue() {
		  return tertiaryValue;
	}


}
