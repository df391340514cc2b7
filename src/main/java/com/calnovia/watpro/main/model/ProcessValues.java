/*
 * Holds a fixed catalogue of 42 output definitions, built once in the static block, plus storage
 * on each instance for one raw double per definition. Static getters turn fixed lists of codes
 * into arrays by calling getProcessValue, which searches the catalogue by code. The instance
 * values sit in an array whose indices match the catalogue's, so indexOf links a code to both its
 * definition and its stored number. updateFrom copies chosen state vector entries into that array,
 * and the getters read them back either raw or converted for the unit set chosen in Settings.
 */
package com.calnovia.watpro.main.model;

import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.hotspot.HotspotVariable;
import com.calnovia.watpro.main.processes.StateVector;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Units;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Name and description of desired output data from a model run.
 *
 * TODO: Create a resource bundle for entries with translations?
 */
public final class ProcessValues
{
    //------------------------------------------------------------
    //  Class interface
    //------------------------------------------------------------
    /**
     * Known process values.
     * Initialized once when class is loaded.
     */
    private static ProcessValue[] definitions = new ProcessValue[42];
    static {
        //  Time to disinfection, time to theta
        definitions[ 0] = new ProcessValue(1001, Localization.translate("t10"), Units.unitNamed("min"));
        definitions[ 1] = new ProcessValue(1002, Localization.translate("t50"), Units.unitNamed("min"));
        definitions[ 2] = new ProcessValue(1003, Localization.translate("tTheta"), Units.unitNamed("min"));
        // Code 1030 sits at index 29, out of sequence with its neighbours; slot order only has to
        // give each code one index, since lookups search by code and the instance values follow
        // the same indices.
        definitions[29] = new ProcessValue(1030, Localization.translate("Total Theta for DBPs"), Units.unitNamed("min"));

        //  Primary Disinfection
        definitions[ 3] = new ProcessValue(1004, Localization.translate("Pr.Giar.Redn"),  Units.unitNamed("log(10)"));
        definitions[ 4] = new ProcessValue(1005, Localization.translate("Pr.Giar.Cl2"),   Units.unitNamed("log(10)"));
        definitions[ 5] = new ProcessValue(1006, Localization.translate("Pr.Giar.ClO2"),  Units.unitNamed("log(10)"));
        definitions[ 6] = new ProcessValue(1007, Localization.translate("Pr.Giar.NH2Cl"), Units.unitNamed("log(10)"));
        definitions[ 7] = new ProcessValue(1008, Localization.translate("Pr.Giar.Ozone"), Units.unitNamed("log(10)"));
        definitions[ 8] = new ProcessValue(1009, Localization.translate("Pr.Giar.UV"), Units.unitNamed("log(10)"));

        definitions[ 9] = new ProcessValue(1010, Localization.translate("Pr.Vir.Redn"),   Units.unitNamed("log(10)"));
        definitions[10] = new ProcessValue(1011, Localization.translate("Pr.Vir.Cl2"),    Units.unitNamed("log(10)"));
        definitions[11] = new ProcessValue(1012, Localization.translate("Pr.Vir.ClO2"),   Units.unitNamed("log(10)"));
        definitions[12] = new ProcessValue(1013, Localization.translate("Pr.Vir.NH2Cl"),  Units.unitNamed("log(10)"));
        definitions[13] = new ProcessValue(1014, Localization.translate("Pr.Vir.Ozone"),  Units.unitNamed("log(10)"));
        definitions[14] = new ProcessValue(1015, Localization.translate("Pr.Vir.UV"),     Units.unitNamed("log(10)"));

        definitions[15] = new ProcessValue(1016, Localization.translate("Pr.Crypt.Redn"),   Units.unitNamed("log(10)"));
        definitions[16] = new ProcessValue(1017, Localization.translate("Pr.Crypt.ClO2"),   Units.unitNamed("log(10)"));
        definitions[17] = new ProcessValue(1018, Localization.translate("Pr.Crypt.Ozone"),  Units.unitNamed("log(10)"));
        definitions[18] = new ProcessValue(1019, Localization.translate("Pr.Crypt.UV"),     Units.unitNamed("log(10)"));

        //  Ct values
        definitions[19] = new ProcessValue(1020, Localization.translate("Ct.Cl2"),    Units.unitNamed("mg/L*min"));
        definitions[20] = new ProcessValue(1021, Localization.translate("Ct.ClO2"),   Units.unitNamed("mg/L*min"));
        definitions[21] = new ProcessValue(1022, Localization.translate("Ct.NH2Cl"),  Units.unitNamed("mg/L*min"));
        definitions[22] = new ProcessValue(1023, Localization.translate("Ct.Ozone"),  Units.unitNamed("mg/L*min"));

        //  Fe Coagulants
          definitions[23] = new ProcessValue(1024, Localization.translate("FeSO4r1"), Units.unitNamed("mg/L"));
  	  definitions[24] = new ProcessValue(1025, Localization.translate("FeSO4r2"), Units.unitNamed("mg/L"));
	  definitions[25] = new ProcessValue(1026, Localization.translate("FeSO4r3"), Units.unitNamed("mg/L"));

	  definitions[26] = new ProcessValue(1027, Localization.translate("FeCl2r1"), Units.unitNamed("mg/L"));
  	  definitions[27] = new ProcessValue(1028, Localization.translate("FeCl2r2"), Units.unitNamed("mg/L"));
	  definitions[28] = new ProcessValue(1029, Localization.translate("FeCl2r3"), Units.unitNamed("mg/L"));

	  // Codes jump from 1030 to 1037 here; 1031 to 1036 have no entry, so asking for any of them
	  // throws from getProcessValue or indexOf.
	  definitions[30] = new ProcessValue(1037, Localization.translate("Residual Cl2 Conc"), Units.unitNamed("mg/L"));
	  definitions[31] = new ProcessValue(1038, Localization.translate("Residual ClO2 Conc"), Units.unitNamed("mg/L"));
	  definitions[32] = new ProcessValue(1039, Localization.translate("Residual NH2Cl Conc"), Units.unitNamed("mg/L"));

	  definitions[33] = new ProcessValue(1040, Localization.translate("Ctsum.Cl2"), Units.unitNamed("mg/L*min"));
	  definitions[34] = new ProcessValue(1041, Localization.translate("Ctsum.ClO2"), Units.unitNamed("mg/L*min"));
	  definitions[35] = new ProcessValue(1042, Localization.translate("Ctsum.NH2Cl"), Units.unitNamed("mg/L*min"));
	  definitions[36] = new ProcessValue(1043, Localization.translate("Ctsum.Ozone"), Units.unitNamed("mg/L*min"));
	  definitions[37] = new ProcessValue(1044, Localization.translate("Cu.Giard.Redn"), Units.unitNamed("log(10)"));
	  definitions[38] = new ProcessValue(1045, Localization.translate("Cu.Virus.Redn"), Units.unitNamed("log(10)"));
	  definitions[39] = new ProcessValue(1046, Localization.translate("Cu.Crypt.Redn"), Units.unitNamed("log(10)"));
	  definitions[40] = new ProcessValue(1047, Localization.translate("HAA5"), Units.unitNamed("ug/L"));
	  definitions[41] = new ProcessValue(1048, Localization.translate("TTHM"), Units.unitNamed("ug/L"));

    }

    //------------------------------------------------------------

    /**
     * Get a list of process values that can be displayed
     * in a report with time series data.
     */
    public static ProcessValue[] getTimeValues()
    {
        // t10, t50 and tTheta (1001 to 1003), the DBP theta total 1030 and the residuals 1037 to
        // 1039, in display order.
        final int[] CODES = {1001, 1002, 1003, 1030, 1037, 1038, 1039};
        ProcessValue[] values = new ProcessValue[CODES.length];
        for (int i = 0; i < CODES.length; ++i) {
            try {
                // A code with no definition is logged and its slot is left null, so the rest of
                // the list is still built; every code listed in these getters is defined above.
                values[i] = getProcessValue(CODES[i]);
            }
            catch (Exception ex) {
                Logger.getLogger(ProcessValues.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return values;
    }

    /**
     * Return Ct and Ctsum values.
     */
    public static ProcessValue[] getCtValues()
    {
        // Each Ct code is followed by the running-sum code for the same disinfectant, e.g. 1020
        // then 1040 for Cl2, giving four pairs.
        final int[] CODES = {1020, 1040, 1021, 1041, 1022, 1042, 1023, 1043};
        ProcessValue[] values = new ProcessValue[CODES.length];
        for (int i = 0; i < CODES.length; ++i) {
            try {
                values[i] = getProcessValue(CODES[i]);
            }
            catch (Exception ex) {
                Logger.getLogger(ProcessValues.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return values;
    }


    /**
     * Get a list of process values for primary and cumulative reduction.
     */
    public static ProcessValue[] getReductionAndCumulativeValues()
    {
        // Each organism's primary reduction is followed by its cumulative reduction: Giardia (1004,
        // 1044), virus (1010, 1045), Cryptosporidium (1016, 1046).
        final int[] CODES = {1004, 1044, 1010, 1045, 1016, 1046};
        ProcessValue[] values = new ProcessValue[CODES.length];
        for (int i = 0; i < CODES.length; ++i) {
            try {
                values[i] = getProcessValue(CODES[i]);
            }
            catch (Exception ex) {
                Logger.getLogger(ProcessValues.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return values;
    }

    /**
     * Get a list of all primary reduction values.
     */
    public static ProcessValue[] getPrimaryReductionValues()
    {
        // The three reduction totals for Giardia, virus and Cryptosporidium, in the same organism
        // order as the other reduction lists.
        final int[] CODES = {1004, 1010, 1016};
        ProcessValue[] values = new ProcessValue[CODES.length];
        for (int i = 0; i < CODES.length; ++i) {
            try {
                values[i] = getProcessValue(CODES[i]);
            }
            catch (Exception ex) {
                Logger.getLogger(ProcessValues.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return values;
    }
    
    
    /**
     * Get a list of all primary disinfectants.
     */
    public static ProcessValue[] getDisinfectantValues()
    {
        // Per-disinfectant credits grouped by organism: Giardia 1005 to 1009, virus 1011 to 1015,
        // Cryptosporidium 1017 to 1019; the totals 1004, 1010 and 1016 are left out.
        final int[] CODES = {1005, 1006, 1007, 1008, 1009, 1011, 1012, 1013, 1014, 1015, 1017, 1018, 1019};
        ProcessValue[] values = new ProcessValue[CODES.length];
        for (int i = 0; i < CODES.length; ++i) {
            try {
                values[i] = getProcessValue(CODES[i]);
            }
            catch (Exception ex) {
                Logger.getLogger(ProcessValues.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return values;
    }

    /**
     * Get a list of all cumulative reduction values.
     */
    public static ProcessValue[] getCumulativeReductionValues()
    {
        // Cumulative counterparts of the primary totals, in the same organism order.
        final int[] CODES = {1044, 1045, 1046};
        ProcessValue[] values = new ProcessValue[CODES.length];
        for (int i = 0; i < CODES.length; ++i) {
            try {
                values[i] = getProcessValue(CODES[i]);
            }
            catch (Exception ex) {
                Logger.getLogger(ProcessValues.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return values;
    }


    /**
     * Get process value object from its code.
     */
    public static ProcessValue getProcessValue(int code) {
        // Linear search over all 42 slots; it relies on every slot being filled, because a null
        // slot would throw on pv.code. Codes are unique, so at most one entry matches.
        for (ProcessValue pv : definitions) {
            if (pv.code == code)
                return pv;
        }
        // Reached only when nothing matches, e.g. code 1031. sneakyThrow never returns, so this
        // throw only satisfies the compiler; the checked Exception leaves without a throws clause,
        // and the callers here catch it as Exception.
        throw sneakyThrow(new Exception("ProcessValue doesn't exist -- " + code));
    }

    /**
     * Same search as getProcessValue, but it returns the slot position, which is also where the
     * code's raw number lives in values; e.g. 1037 gives 30.
     */
    private static int indexOf(int code) {
        for (int i = 0; i < definitions.length; ++i)
            if (definitions[i].code == code)
                return i;
        throw sneakyThrow(new Exception("ProcessValue doesn't exist -- " + code));
    }

    /**
     * Throws the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original checked exception is thrown
        // unchanged; at the call sites T is inferred as RuntimeException, which is why no throws
        // clause is needed.
        throw (T) thrown;
    }

    /**
     * Pre-selects certain process values for inclusion in summaries.
     */
    public static ProcessValue[] getSummaryValues()
    {
        // Four Ctsum values, tTheta, TTHM, HAA5 and the three primary reduction totals; this order
        // matches the slots createLimits fills, so index i in both arrays refers to the same code.
        final int[] CODES = {1040, 1041, 1042, 1043, 1003, 1048, 1047, 1004,1010, 1016};
        ProcessValue[] values = new ProcessValue[CODES.length];
        for (int i = 0; i < CODES.length; ++i) {
            try {
                values[i] = getProcessValue(CODES[i]);
            }
            catch (Exception ex) {
                Logger.getLogger(ProcessValues.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return values;
    }
    
    /**
     * Create array of default alarm levels for process values.
     */
    public static HotspotVariable[] createLimits()
    {
        // Ten slots, one per summary code. All the lookups share one try, so a failed lookup would
        // leave that slot and every later one null.
        HotspotVariable[] hv = new HotspotVariable[10];
        try {
            ProcessValue pv = getProcessValue(1040);
            hv[0] = new HotspotVariable(pv, 40.0, 20.0, 5.0, true);

            pv = getProcessValue(1041);
            hv[1] = new HotspotVariable(pv, 40.0, 20.0, 5.0, true);

            pv = getProcessValue(1042);
            hv[2] = new HotspotVariable(pv, 40.0, 20.0, 5.0, true);

            pv = getProcessValue(1043);
            hv[3] = new HotspotVariable(pv, 40.0, 20.0, 5.0, true);

            // The Ctsum entries above all get the same levels with a true flag; tTheta, TTHM and
            // HAA5 get a false flag, and the three reductions return to true.
            pv = getProcessValue(1003);
            hv[4] = new HotspotVariable(pv, 80.0, 60.0, 40.0, false);

	    pv = getProcessValue(1048);
	    hv[5] = new HotspotVariable(pv,80.0,50.0,20.0,false);

            pv = getProcessValue(1047);
            hv[6] = new HotspotVariable(pv, 60.0, 40.0, 20.0, false);

            pv = getProcessValue(1004);
            hv[7] = new HotspotVariable(pv, 2.0, 1.0, 0.5, true);

            pv = getProcessValue(1010);
            hv[8] = new HotspotVariable(pv, 2.0, 1.0, 0.5, true);

            pv = getProcessValue(1016);
            hv[9] = new HotspotVariable(pv, 2.0, 1.0, 0.5, true);

        }
        catch (Exception ex) {
            Logger.getLogger(ProcessValues.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Returned even when the try failed, so callers may receive a partly filled array.
        return hv;
    }

    //------------------------------------------------------------
    //  Instance interface
    //------------------------------------------------------------

    ///  Stored (raw) values.
    private double[] values;  //  internal representation is unconverted

    public ProcessValues()
    {
        // Sized from the catalogue so each definition's index is also its value's index.
        values = new double[ProcessValues.definitions.length];
        reset();
    }

    /**
     * Sets every raw value back to 0.0; updateFrom does not clear the values it does not copy, so
     * this is the only way to zero them all.
     */
    public final void reset()
    {
        for (int i = 0; i < values.length; ++i)
            values[i] = 0.0;
    }

    /**
     * Load values with current state of vector.
     */
    public final void updateFrom(StateVector curVector)
    {
        //  Pairs of process value code and state vector code.
	  int[][] vectorValues = { {1030,1020}, //time to total theta for DBPs--total time
				   {1037,1061}, //Cl2 residual concentration
				   {1038,1067}, //ClO2 residual concentration
				   {1039,1073}, //NH2Cl residual concentration
                                   {1040,1063}, //Ctsum for Cl2
                                   {1041,1069}, //Ctsum for ClO2
                                   {1042,1075}, //Ctsum for NH2Cl
                                   {1043,1078}, //Ctsum for Ozone
				   {1044,1036}, //Giardia cumulative reduction
				   {1045,1047}, //Virus cumulative reduction
				   {1046,1114}, //Crypto cumulative reduction
	          	   {1047,1028}, //HAA5
	          	   {1048,1023} }; //TTHM

	  // The bound must equal the number of rows in vectorValues, which is 13. Codes not listed,
	  // such as the Ct values, keep whatever was last set.
	  for (int n=0; n<13; n++) {
        	// Each row reads the state vector entry named in its second column and stores it under
        	// the process code in its first; e.g. row {1037,1061} puts getRaw(1061) into
        	// values[30]. An undefined process code makes setValue throw out of this method.
        	setValue(vectorValues[n][0],curVector.getRaw(vectorValues[n][1]));
         }
    }

    /**
     * Returns the value for the given code, converted to the
     * units of the current unit set.
     */
    public final double getComputedValue(int code)
    {
        // An unknown code throws here, before any conversion is attempted.
        int index = indexOf(code);
        // Unit set 0 converts from the stored unit to unitMin, and any other set converts to
        // unitMax; the raw value is always held in the definition's unit.
        if (Settings.unitSet == 0)
            return Units.convert(values[index], definitions[index].unit, definitions[index].unitMin);
        else
            return Units.convert(values[index], definitions[index].unit, definitions[index].unitMax);
    }

    /**
     * Gets the actual value with no unit conversion.
     */
    public final double getValue(int code)
    {
        // Returns the raw number as stored by setValue or updateFrom, in the definition's own
        // unit.
        return values[indexOf(code)];
    }

    /**
     * Get row in results table with the unconverted value.
     */
    public final Measurement getResultRow(int code)
    {
        ProcessValue pv = getProcessValue(code);
        // Uses the definition's base unit, which matches the unconverted value from getValue, so
        // the unit set has no effect on this row.
        return new Measurement(pv.label, getValue(code), pv.getUnit().toString());
    }

    public final void setValue(int code, double value)
    {
        // An unknown code throws the undeclared exception from indexOf and leaves values
        // unchanged.
        int index = indexOf(code);
        values[index] = value;
    }

}
