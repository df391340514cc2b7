/*
 * Holds one value per water-quality state of a stream, laid out by a shared static table of 85
 * parameters that gives each numeric code a name and units. Callers address values by code;
 * indexOf turns a code into a table position, and the getters convert the stored value from the
 * entry's base unit into the units picked by Settings.unitSet. combine merges several streams into
 * one, mostly by flow-weighted averaging, while the static group methods return fixed lists of
 * parameters. An unknown code makes the lookups throw a checked Exception that no signature
 * declares.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.solver.SolverException;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.Units;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class StateVector
{
   /**
    * Each instance's values array has one slot per entry, at the same position, so this table
    * fixes the layout; lookups scan it linearly by code and the first match wins.
    */
   private static ProcessParameter states[] = new ProcessParameter[85];
   static
   {
      states[0] = new ProcessParameter(1001, "Flow Rate",
            Units.unitNamed("m3/d"),
            Units.unitNamed("m3/d"),
            Units.unitNamed("MGD(US)"));
      states[1] = new ProcessParameter(1002, "Turbidity",
            Units.unitNamed("NTU"));
      states[2] = new ProcessParameter(1003, "Temperature",
            Units.unitNamed("deg C"));
      states[3] = new ProcessParameter(1004, "pH",
            Units.unitNamed("-"));
      states[4] = new ProcessParameter(1005, "TOC",
            Units.unitNamed("mg/L"));
      states[5] = new ProcessParameter(1006, "Ammonia",
            Units.unitNamed("mg/L"));
      states[6] = new ProcessParameter(1007, "Potassium Permanganate",
            Units.unitNamed("mg/L"));
      states[7] = new ProcessParameter(1008, "Sulfuric Acid",
            Units.unitNamed("mg/L"));
      states[8] = new ProcessParameter(1009, "CO2",
            Units.unitNamed("mg/L"));
      states[9] = new ProcessParameter(1011, "Bromide",
            Units.unitNamed("mg/L"));
      states[10] = new ProcessParameter(1012, "UV254",
            Units.unitNamed("1/cm"));
      states[11] = new ProcessParameter(1013, "Sulfur Dioxide",
            Units.unitNamed("mg/L"));
      states[12] = new ProcessParameter(1014, "PACl Solution",
            Units.unitNamed("mg/L"));
      states[13] = new ProcessParameter(1015, "Alkalinity",
            Units.unitNamed("mg/L"));
      states[14] = new ProcessParameter(1016, "Hardness",
            Units.unitNamed("mg/L"));
      states[15] = new ProcessParameter(1020, "Total Theta for DBPs",
            Units.unitNamed("min"));
      states[16] = new ProcessParameter(1022, "Sodium Hydroxide",
            Units.unitNamed("mg/L"));
      states[17] = new ProcessParameter(1023, "TTHM",
            Units.unitNamed("ug/L"));
      states[18] = new ProcessParameter(1024, "CHCl3",
            Units.unitNamed("ug/L"));
      states[19] = new ProcessParameter(1025, "CHBrCl2",
            Units.unitNamed("ug/L"));
      states[20] = new ProcessParameter(1026, "CHBr2Cl",
            Units.unitNamed("ug/L"));
      states[21] = new ProcessParameter(1027, "CHBr3",
            Units.unitNamed("ug/L"));
      states[22] = new ProcessParameter(1028, "HAA5",
            Units.unitNamed("ug/L"));
      states[23] = new ProcessParameter(1029, "MCAA",
            Units.unitNamed("ug/L"));
      states[24] = new ProcessParameter(1030, "DCAA",
            Units.unitNamed("ug/L"));
      states[25] = new ProcessParameter(1031, "TCAA",
            Units.unitNamed("ug/L"));
      states[26] = new ProcessParameter(1032, "MBAA",
            Units.unitNamed("ug/L"));
      states[27] = new ProcessParameter(1033, "DBAA",
            Units.unitNamed("ug/L"));
      states[28] = new ProcessParameter(1034, "Chlorite",
            Units.unitNamed("mg/L"));
      states[29] = new ProcessParameter(1035, "Chlorate",
            Units.unitNamed("mg/L"));
      states[30] = new ProcessParameter(1036, "Giard.Redn",
            Units.unitNamed("log(10)"));
      states[31] = new ProcessParameter(1038, "Giar.Filt.Cr",
            Units.unitNamed("log(10)"));
      states[32] = new ProcessParameter(1043, "Giardia.Cl2",
            Units.unitNamed("log(10)"));
      states[33] = new ProcessParameter(1044, "Giardia.ClO2",
            Units.unitNamed("log(10)"));
      states[34] = new ProcessParameter(1045, "Giardia.ClNH2",
            Units.unitNamed("log(10)"));
      states[35] = new ProcessParameter(1046, "Giardia.Ozone",
            Units.unitNamed("log(10)"));
      states[36] = new ProcessParameter(1047, "Virus.Redn",
            Units.unitNamed("log(10)"));
      states[37] = new ProcessParameter(1049, "Vir.Filt.Cr",
            Units.unitNamed("log(10)"));
      states[38] = new ProcessParameter(1054, "Virus.Cl2",
            Units.unitNamed("log(10)"));
      states[39] = new ProcessParameter(1055, "Virus.ClO2",
                  Units.unitNamed("log(10)"));
      states[40] = new ProcessParameter(1056, "Virus.ClNH2",
            Units.unitNamed("log(10)"));
      states[41] = new ProcessParameter(1057, "Virus.Ozone",
            Units.unitNamed("log(10)"));
      states[42] = new ProcessParameter(1058, "Cl2 1st Proc",
            Units.unitNamed("-"));
      states[43] = new ProcessParameter(1059, "Actual Cl2 Dose",
            Units.unitNamed("mg/L"));
      states[44] = new ProcessParameter(1060, "Effective Cl2 Dose",
            Units.unitNamed("mg/L"));
      states[45] = new ProcessParameter(1061, "Residual Cl2",
            Units.unitNamed("mg/L"));
      states[46] = new ProcessParameter(1063, "Ctsum.Cl2",
            Units.unitNamed("mg/L*min"));
      states[47] = new ProcessParameter(1064, "ClO2 1st Proc",
            Units.unitNamed("-"));
      states[48] = new ProcessParameter(1065, "Actual ClO2 Dose",
            Units.unitNamed("mg/L"));
      states[49] = new ProcessParameter(1066, "Effective ClO2 Dose",
            Units.unitNamed("mg/L"));
      states[50] = new ProcessParameter(1067, "Residual ClO2",
            Units.unitNamed("mg/L"));
      states[51] = new ProcessParameter(1069, "Ctsum.ClO2",
            Units.unitNamed("mg/L*min"));
      states[52] = new ProcessParameter(1070, "NH2Cl 1st Proc",
            Units.unitNamed("-"));
      states[53] = new ProcessParameter(1071, "Actual NH2CL Dose",
            Units.unitNamed("mg/L"));
      states[54] = new ProcessParameter(1072, "Effective NH2CL Dose",
            Units.unitNamed("mg/L"));
      states[55] = new ProcessParameter(1073, "Residual NH2CL",
            Units.unitNamed("mg/L"));
      states[56] = new ProcessParameter(1075, "Ctsum.NH2Cl",
            Units.unitNamed("mg/L*min"));
      states[57] = new ProcessParameter(1076, "Ozone",
            Units.unitNamed("mg/L"));
      states[58] = new ProcessParameter(1078, "Ctsum.Ozone",
            Units.unitNamed("mg/L*min"));
      states[59] = new ProcessParameter(1079, "FeSO4",
            Units.unitNamed("mg/L"));
      states[60] = new ProcessParameter(1080, "FeSO4O",
            Units.unitNamed("mg/L"));
      states[61] = new ProcessParameter(1084, "FeCl2",
            Units.unitNamed("mg/L"));
      states[62] = new ProcessParameter(1085, "FeCl2O",
            Units.unitNamed("mg/L"));
      states[63] = new ProcessParameter(1089, "Carbonates(aq)",
            Units.unitNamed("mg/L"));
      states[64] = new ProcessParameter(1090, "Ca(aq)",
            Units.unitNamed("mg/L"));
      states[65] = new ProcessParameter(1091, "Mg(aq)",
            Units.unitNamed("mg/L"));
      states[66] = new ProcessParameter(1092, "Other Anion (Ca')",
            Units.unitNamed("moles/L"));
      states[67] = new ProcessParameter(1093, "Other Cation (Cb')",
            Units.unitNamed("moles/L"));
      states[68] = new ProcessParameter(1094, "Alum",
            Units.unitNamed("mg/L"));
      states[69] = new ProcessParameter(1095, "FeCl3",
            Units.unitNamed("mg/L"));
      states[70] = new ProcessParameter(1096, "CaCO3(p)",
            Units.unitNamed("mg/L"));
      states[71] = new ProcessParameter(1097, "MgOH(p)",
            Units.unitNamed("mg/L"));
      states[72] = new ProcessParameter(1098, "H2SiF6 Sol'n",
            Units.unitNamed("mg/L"));
      states[73] = new ProcessParameter(1099, "Calc.Hydrox.",
            Units.unitNamed("mg/L"));
      states[74] = new ProcessParameter(1100, "ClO2 for DBPs",
            Units.unitNamed("mg/L"));
      states[75] = new ProcessParameter(1105, "Req.Virus",
            Units.unitNamed("log(10)"));
      states[76] = new ProcessParameter(1106, "Req.Giardia",
            Units.unitNamed("log(10)"));
      states[77] = new ProcessParameter(1114, "Crypt.Redn",
            Units.unitNamed("log(10)"));
      states[78] = new ProcessParameter(1116, "Cryp.Filt.Cr",
            Units.unitNamed("log(10)"));
      states[79] = new ProcessParameter(1119, "Crypt.Ozone",
            Units.unitNamed("log(10)"));
      states[80] = new ProcessParameter(1123, "Virus.UV",
            Units.unitNamed("log(10)"));
      states[81] = new ProcessParameter(1124, "Giard.UV",
            Units.unitNamed("log(10)"));
      states[82] = new ProcessParameter(1125, "Crypt.UV",
            Units.unitNamed("log(10)"));
      states[83] = new ProcessParameter(1126, "Crypt.ClO2",
            Units.unitNamed("log(10)"));
      states[84] = new ProcessParameter(1127, "Req.Crypt",
            Units.unitNamed("log(10)"));
   }

   /**
    * Concatenates inputs, hardness, byproducts and HAAs in that order. The length 29 equals 9 + 7
    * + 7 + 6, the group sizes, so resizing a group without changing it makes arraycopy throw or
    * leaves null slots; HAAs, for example, start at 9 + 7 + 7 = 23.
    */
   public static ProcessParameter[] allStates()
   {
      ProcessParameter in[];
      ProcessParameter hardness[];
      ProcessParameter out[];
      ProcessParameter haa[];
      in = inputStates();
      hardness = hardnessStates();
      out = byproductStates();
      haa = haaStates();
      ProcessParameter all[] = new ProcessParameter[29];

      System.arraycopy(in, 0, all, 0, in.length);
      System.arraycopy(hardness, 0, all, in.length, hardness.length);
      System.arraycopy(out, 0, all, in.length + hardness.length,
            out.length);
      System.arraycopy(haa, 0, all, in.length + hardness.length + out.length,
            haa.length);

      return all;
   }

   /**
    * The result keeps the order of ids, not table order, so flow comes first and turbidity last. A
    * code missing from the table is logged at SEVERE and leaves null in its slot instead of
    * failing the call.
    */
   public static ProcessParameter[] inputStates()
   {
      ProcessParameter in[] = new ProcessParameter[9];
      int ids[] =
      { 1001, 1004, 1005, 1012, 1003, 1006, 1015, 1016, 1002 };
      for (int i = 0; i < ids.length; i++)
      {
         try
         {
            in[i] = findState(ids[i]);
         }
         catch (Exception exception)
         {
            Logger.getLogger(StateVector.class.getName()).log(Level.SEVERE, null, exception);
         }
      }
      return in;
   }

   /**
    * Same lookup pattern as inputStates, for the dissolved and precipitated calcium and magnesium
    * states, carbonates and the two other-ion terms.
    */
   public static ProcessParameter[] hardnessStates()
   {
      ProcessParameter out[] = new ProcessParameter[7];
      int ids[] =
      { 1090, 1091, 1089, 1096, 1097, 1092, 1093 };
      for (int i = 0; i < ids.length; i++)
      {
         try
         {
            out[i] = findState(ids[i]);
         }
         catch (Exception exception)
         {
            Logger.getLogger(StateVector.class.getName()).log(Level.SEVERE, null, exception);
         }
      }
      return out;
   }

   /**
    * TTHM and its four species (1024 to 1027), then chlorite and chlorate, looked up the same way.
    */
   public static ProcessParameter[] byproductStates()
   {
      ProcessParameter out[] = new ProcessParameter[7];
      int ids[] =
      { 1023, 1024, 1025, 1026, 1027, 1034, 1035 };
      for (int i = 0; i < ids.length; i++)
      {
         try
         {
            out[i] = findState(ids[i]);
         }
         catch (Exception exception)
         {
            Logger.getLogger(StateVector.class.getName()).log(Level.SEVERE, null, exception);
         }
      }
      return out;
   }

   /**
    * HAA5 followed by its five listed acids.
    */
   public static ProcessParameter[] haaStates()
   {
      ProcessParameter out[] = new ProcessParameter[6];
      int ids[] =
      { 1028, 1029, 1030, 1031, 1032, 1033 };
      for (int i = 0; i < ids.length; i++)
      {
         try
         {
            out[i] = findState(ids[i]);
         }
         catch (Exception exception)
         {
            Logger.getLogger(StateVector.class.getName()).log(Level.SEVERE, null, exception);
         }
      }
      return out;
   }

   /**
    * The exception goes out through rethrow, so it is a checked Exception thrown without a throws
    * clause; the group methods catch it as Exception.
    */
   private static ProcessParameter findState(int code)
   {
      for (ProcessParameter p : states)
         if (p.code == code)
            return p;
      throw rethrow(new Exception("State doesn't exist -- " + code));
   }

   /**
    * Same scan as findState but returns the position, which indexes both states and values; every
    * code-based accessor relies on it.
    */
   private static int indexOf(int code)
   {
      for (int i = 0; i < states.length; i++)
      {
         if (states[i].code == code)
            return i;
      }
      throw rethrow(new Exception("State doesn't exist -- " + code));
   }

   public static Unit giardiaUnits(int code)
   {
      return states[indexOf(1036)].unit;
   }

   public static String stateName(int code)
   {
      return states[indexOf(code)].name;
   }

   /**
    * A first pass accumulates per-code totals in sums and negative values in neg; a second pass
    * turns them into results using the total flow. An empty array, or a total flow of zero or
    * less, returns a vector of all zeros, flow included.
    */
   public static StateVector combine(StateVector vectors[]) throws SolverException
   {
      StateVector ret;
      double sums[] = new double[states.length];
      int flowIndex;
      double neg[] = new double[states.length];
      boolean negativePresent = false;

      // A single stream comes back as a copy, not the same object, and skips the zero-flow check,
      // so its values stay as they were.
      if (vectors.length == 1)
      {
         ret = new StateVector();
         ret.copyFrom(vectors[0]);
         return ret;
      }

      // Zero is also the neutral start for the maximum of log credits and the unset marker for
      // first dose points below.
      for (int i = 0; i < sums.length; i++)
      {
         sums[i] = 0;
      }

      for (int i = 0; i < neg.length; i++)
      {
         neg[i] = 0;
      }

      flowIndex = indexOf(1001);

      for (int i = 0; i < states.length; i++)
      {
         switch (states[i].code)
         {
         case 1001:
            for (StateVector sv : vectors)
            {
               sums[i] += sv.values[i];
            }
            break;
         // pH and log inactivations are mixed in linear terms: each stream adds flow times
         // 10^-value, and the second pass takes -log10 of the flow-weighted mean. Flows 100 and
         // 100 with log inactivations 2 and 0 give 100*0.01 + 100*1 = 101, mean 0.505, result
         // about 0.30 rather than the arithmetic mean 1.
         case 1004:  // pH
         case 1036:  // Giardia Log Inactivation
         case 1043:  // Log Inactivation of Giardia WID Cl2, ClO2, & NH2Cl
         case 1044:
         case 1045:
         case 1046:  // Log Inactivation of Giardia WID Ozone
         case 1047:  // Calculated Total Log Inactivation of Virus
         case 1054:  // Virus Log Inactivation WID Cl2, ClO2, & NH2Cl
         case 1055:
         case 1056:
         case 1057:
         case 1114:  // Log Inactivation of Cryptosporidium
         case 1119:
         case 1126:
            for (StateVector sv : vectors)
            {
               double Qi = sv.values[flowIndex];
               sums[i] += Qi * Math.pow(10, -sv.values[i]);
            }
            break;
         // Filtration credits take the largest value among streams with positive flow; a stream
         // without flow is ignored, and because the start is zero, all-negative credits give zero.
         case 1038:  // Giardia Log Credit of Filters Receiving Coag
         case 1049:  // Virus Log Credit of Filters Receiving Coag
         case 1116:  // Cryptosporidium Log Credit of Filtration
            for (StateVector sv : vectors)
            {
               double Qi = sv.values[flowIndex];
               if (Qi > 0)
                  sums[i] = Math.max(sums[i], sv.values[i]);
            }
            break;
         // First dose points take the smallest nonzero value across streams; zero means no dose
         // point and is skipped, so all-zero inputs stay zero.
         case 1058:  // Chlorine First Dose Point for DBPs
         case 1064:  // ClO2 First Dose Point for DBPs
         case 1070:  // NH2Cl First Dose Point for DBPs
            for (StateVector sv : vectors)
            {
               if (sv.values[i] != 0)
               {
                  if (sums[i] == 0)
                  {
                     sums[i] = sv.values[i];

                  }
                  else
                  {
                     sums[i] = Math.min(sums[i], sv.values[i]);
                  }
               }
            }
            break;
         // Flows 100 and 300 with values 5 and 1 add 500 + 300 = 800 here.
         default:
            for (StateVector sv : vectors)
            {
               double Qi = sv.values[flowIndex];
               if (sv.values[i] < 0)
               {
                  // negative values are accumulated separately, not flow-weighted
                  neg[i] += sv.values[i];
               }
               else
               {
                  sums[i] += sv.values[i] * Qi;
               }
            }
            break;
         }
      }

      // Actually compute the final values
      ret = new StateVector();
      // Without positive total flow nothing is divided, so no division by zero occurs and the
      // result keeps its zeros.
      if (sums[flowIndex] > 0)
      {
         for (int i = 0; i < states.length; i++)
         {
            switch (states[i].code)
            {
            case 1001:
               ret.values[i] = sums[i]; // straight sum
               break;
            case 1038:  // Giardia Log Credit of Filters Receiving Coag
            case 1049:  // Virus Log Credit of Filters Receiving Coag
            case 1116:  // Cryptosporidium Log Credit of Filtration
               ret.values[i] = sums[i];
               break;
            // For flows 100 and 100 at pH 7 and 8, the mean of 10^-pH is 5.5E-8, giving pH about
            // 7.26.
            case 1004:  // pH
               double mean_pH = sums[i] / sums[flowIndex];
               ret.values[i] = -Math.log10(mean_pH);
               break;
            case 1036:  // Giardia Log Inactivation
            case 1043:  // Log Inactivation of Giardia WID Cl2, ClO2, & NH2Cl
            case 1044:
            case 1045:
            case 1046:  // Log Inactivation of Giardia WID Ozone
            case 1047:  // Calculated Total Log Inactivation of Virus
            case 1054:  // Virus Log Inactivation WID Cl2, ClO2, & NH2Cl
            case 1055:
            case 1056:
            case 1057:
            case 1114:  // Log Inactivation of Cryptosporidium
            case 1119:
            case 1126:
               // A zero total would make the logarithm infinite, so the value is left at zero
               // then.
               if (sums[i] > 0)
               {
                  double mean_value = sums[i] / sums[flowIndex];
                  ret.values[i] = -Math.log10(mean_value);
               }
               break;
            case 1058:  // Chlorine First Dose Point for DBPs
            case 1064:  // ClO2 First Dose Point for DBPs
            case 1070:  // NH2Cl First Dose Point for DBPs
               if (sums[i] != 0)
               {
                  ret.values[i] = sums[i];
               }
               break;

            // If any stream carried a negative dose, the result is the total magnitude of the
            // negative doses, ignoring the positive part, e.g. -2 and -1 give 3, and the flag
            // later zeroes Total Theta for DBPs (1020). Otherwise neg is zero and this is the
            // flow-weighted mean.
            case 1059:  // Actual Chlorine Dose For Disinfection
            case 1065:  // Actual ClO2 Dosage for Disinfection
            case 1071:  // Actual NH2Cl Dosage for Disinfection
               if (neg[i] < 0)
               {
                  ret.values[i] = -neg[i];
                  negativePresent = true;
               }
               else
               {
                  ret.values[i] = sums[i] / sums[flowIndex] - neg[i];
               }
               break;
            // Subtracting neg adds back the magnitude of negative values: flows 100 and 100
            // holding 1 and -0.5 give 100/200 + 0.5 = 1.0.
            case 1061: // Residual Chlorine
            case 1067: // Residual ClO2
            case 1073: // Residual chloramine
               ret.values[i] = sums[i] / sums[flowIndex] - neg[i];
               break;
            // Same rule as residuals; the earlier 800 over flow 400 gives 2.
            default:
               ret.values[i] = (sums[i] / sums[flowIndex]) - neg[i];

            }
         }
      }

      // Placed after the loop so the zero replaces the value the default rule computed for 1020.
      if (negativePresent)
      {
         ret.setValue(1020, 0); // [Theta]DBP
      }

      return ret;
   }

   /**
    * Settings.unitSet 0 selects the secondary unit and any other value the tertiary one, the same
    * choice getValue and getDisplayValue make.
    */
   public static Unit unitsFor(int code)
   {
      if (Settings.unitSet == 0)
      {
         return states[indexOf(code)].secondaryUnit;
      }
      return states[indexOf(code)].tertiaryUnit;
   }

   public StateVector()
   {
      clear();
   }

   private void clear()
   {
      for (int i = 0; i < values.length; i++)
      {
         values[i] = 0;
      }
   }

   /**
    * Infinite values are not NaN and do not count.
    */
   public final boolean hasNaN()
   {
      for (int i = 0; i < values.length; i++)
         if (Double.isNaN(values[i]))
            return true;

      return false;
   }

   /**
    * Settings.unitSet is read on each call, so the same vector reads differently after the setting
    * changes.
    */
   public final double getValue(int code)
   {
      int index = indexOf(code);

      if (Settings.unitSet == 0)
      {
         return Units.convert(values[index], states[index].unit,
               states[index].secondaryUnit);
      }
      return Units.convert(values[index], states[index].unit,
            states[index].tertiaryUnit);
   }

   public final double getValueInUnits(int code, Unit u)
   {
      int index = indexOf(code);

      return Units.convert(values[index], states[index].unit, u);
   }

   /**
    * Picks the display unit as unitsFor does; formatValue then looks up the index again.
    */
   public final String getDisplayValue(int code)
   {
      int index = indexOf(code);
      Unit displayUnits;
      if (Settings.unitSet == 0)
      {
         displayUnits = states[index].secondaryUnit;
      }
      else
      {
         displayUnits = states[index].tertiaryUnit;
      }

      return formatValue(code, displayUnits);
   }

   /**
    * Converts into the given unit, then rounds the text to Settings.sigDigits significant digits.
    */
   public final String formatValue(int code, Unit displayUnits)
   {
      int index = indexOf(code);
      double displayValue = Units.convert(values[index],
            states[index].unit, displayUnits);
      String valueString = WatproFileLoader.formatSignificant(displayValue,
            Settings.sigDigits);
      return valueString;
   }

   /**
    * Returns the stored value in the base unit, unconverted; i is a state code passed to indexOf.
    */
   public final double getRaw(int i)
   {
      int index = indexOf(i);
      return values[index];
   }

   /**
    * v is stored as given, so it must already be in the base unit that getValue converts from.
    */
   public final void setValue(int i, double v)
   {
      int index = indexOf(i);
      values[index] = v;
   }

   /**
    * A null source resets this vector to zeros; otherwise every slot is copied, both arrays having
    * the table length.
    */
   public final void copyFrom(StateVector sv)
   {
      if (sv == null)
      {
         clear();
         return;
      }

      System.arraycopy(sv.values, 0, values, 0, values.length);
   }

   /**
    * Only the flow is multiplied and this object is untouched: d = 0.25 on flow 400 gives a copy
    * with flow 100 and every other value unchanged.
    */
   public final StateVector scaled(double d)
   {
      StateVector newSv = new StateVector();
      newSv.copyFrom(this);

      int flowIndex;

      flowIndex = indexOf(1001);
      newSv.values[flowIndex] = values[flowIndex] * d;
      return newSv;
   }

   /**
    * Each slot adds ((other - this) / (this + 1E-10))^2, and the square root of the total is
    * returned; this 2 and other 3 add 0.25. The offset avoids dividing by zero, but a zero slot
    * here facing a nonzero one there adds a very large term, and swapping the vectors changes the
    * result. Slots where other is infinite are skipped.
    */
   public final double distance(StateVector other)
   {
      double sum = 0;
      for (int i = 0; i < values.length; i++)
      {
         if (!Double.isInfinite(other.values[i]))
         {
            sum += Math.pow((other.values[i] - values[i]) / (values[i] + 1E-10), 2);
         }
      }
      return Math.sqrt(sum);
   }

   /**
    * Throws the given exception without requiring callers to declare it.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      // The cast is erased at runtime, so the original Throwable is thrown unchanged; the
      // RuntimeException return type only lets callers write throw rethrow(...) so the compiler
      // sees the method end.
      throw (T) thrown;
   }

   /**
    * One slot per table entry, each held in that entry's base unit.
    */
   private double values[] = new double[states.length];
}
