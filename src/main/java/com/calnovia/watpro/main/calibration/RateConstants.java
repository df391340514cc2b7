package com.calnovia.watpro.main.calibration;

import com.calnovia.watpro.main.processes.editor.ProcessVariables;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;

/**
 * Parameters for specific rate constants used for particular process
 * requirements.
 */
public final class RateConstants extends ProcessVariables {
   /*
    * AmyK rate constants
    */
   protected final QuantityParameter amyK1;
   protected final QuantityParameter amyK2;
   protected final QuantityParameter amyK3;
   protected final QuantityParameter amyK4;
   protected final QuantityParameter amyK5;
   protected final QuantityParameter amyK6;
   protected final QuantityParameter amyK7;

   /*
    * Chlorite rate constants
    */
   protected final QuantityParameter chloriteK1;
   protected final QuantityParameter chloriteK2;
   protected final QuantityParameter chloriteK3;
   protected final QuantityParameter chloriteK4;
   protected final QuantityParameter chloriteK5;
   protected final QuantityParameter chloriteK6;
   protected final QuantityParameter chloriteK7;
   protected final QuantityParameter chloriteK8;
   protected final QuantityParameter chloriteK9;
   protected final QuantityParameter chloriteK10;
   protected final QuantityParameter chloriteK11;

   /*
    * Chlorate rate constants
    */
   protected final QuantityParameter chlorateK1;
   protected final QuantityParameter chlorateK2;
   protected final QuantityParameter chlorateK3;
   protected final QuantityParameter chlorateK4;
   protected final QuantityParameter chlorateK5;
   protected final QuantityParameter chlorateK6;
   protected final QuantityParameter chlorateK7;
   protected final QuantityParameter chlorateK8;
   protected final QuantityParameter chlorateK9;
   protected final QuantityParameter chlorateK10;

   /**
    * Creates the set in the right order.
    */
   public RateConstants() {
      // The count must equal the constants stored below: 7 AmyK, 11 chlorite and 10 chlorate,
      // which makes 28 slots, indices 0 to 27. Adding a constant without raising this overflows
      // the array.
      super(28);

      // Every constant is created with a null unit. The number given is its initial value.
      amyK1 = new QuantityParameter("AmyK1", "K1", 0.00309, null);
      amyK2 = new QuantityParameter("AmyK2", "K2", 0.440, null);
      amyK3 = new QuantityParameter("AmyK3", "K3", 0.0358, null);
      amyK4 = new QuantityParameter("AmyK4", "K4", 0.715, null);
      amyK5 = new QuantityParameter("AmyK5", "K5", 1.06, null);
      amyK6 = new QuantityParameter("AmyK6", "K6", 0.409, null);
      amyK7 = new QuantityParameter("AmyK7", "K7", 0.265, null);

      // The chlorite and chlorate constants are coefficients inside a base-10 exponent, so
      // negative values are expected here.
      chloriteK1 = 
         new QuantityParameter("ChloriteK1", "K1", -0.346, null);
      chloriteK2 =
         new QuantityParameter("ChloriteK2", "K2", -0.0700, null);
      chloriteK3 =
         new QuantityParameter("ChloriteK3", "K3", -0.0253, null);
      chloriteK4 =
         new QuantityParameter("ChloriteK4", "K4", -0.597, null);
      chloriteK5 =
         new QuantityParameter("ChloriteK5", "K5", -0.136, null);
      chloriteK6 =
         new QuantityParameter("ChloriteK6", "K6", -0.0038, null);
      chloriteK7 = 
         new QuantityParameter("ChloriteK7", "K7", 0.293, null);
      chloriteK8 =
         new QuantityParameter("ChloriteK8", "K8", 0.393, null);
      chloriteK9 =
         new QuantityParameter("ChloriteK9", "K9", 1.270, null);
      chloriteK10 =
         new QuantityParameter("ChloriteK10", "K10", 0.670, null);
      chloriteK11 =
         new QuantityParameter("ChloriteK11", "K11", -0.161, null);

      chlorateK1 =
         new QuantityParameter("ChlorateK1", "K1", -1.99, null);
      chlorateK2 =
         new QuantityParameter("ChlorateK2", "K2", 0.621, null);
      chlorateK3 =
         new QuantityParameter("ChlorateK3", "K3", -0.0900, null);
      chlorateK4 =
         new QuantityParameter("ChlorateK4", "K4", 0.698, null);
      chlorateK5 =
         new QuantityParameter("ChlorateK5", "K5", -0.104, null);
      chlorateK6 =
         new QuantityParameter("ChlorateK6", "K6", 0.046, null);
      chlorateK7 =
         new QuantityParameter("ChlorateK7", "K7", 0.389, null);
      chlorateK8 =
         new QuantityParameter("ChlorateK8", "K8", 0.346, null);
      chlorateK9 =
         new QuantityParameter("ChlorateK9", "K9", 0.486, null);
      chlorateK10 =
         new QuantityParameter("ChlorateK10", "K10", -0.119, null);

      // These slots fix the order the set is kept in: AmyK at 0 to 6, chlorite at 7 to 17,
      // chlorate at 18 to 27. Keep them consecutive when inserting new constants.
      variables[0] = amyK1;
      variables[1] = amyK2;
      variables[2] = amyK3;
      variables[3] = amyK4;
      variables[4] = amyK5;
      variables[5] = amyK6;
      variables[6] = amyK7;

      variables[7] = chloriteK1;
      variables[8] = chloriteK2;
      variables[9] = chloriteK3;
      variables[10] = chloriteK4;
      variables[11] = chloriteK5;
      variables[12] = chloriteK6;
      variables[13] = chloriteK7;
      variables[14] = chloriteK8;
      variables[15] = chloriteK9;
      variables[16] = chloriteK10;
      variables[17] = chloriteK11;

      variables[18] = chlorateK1;
      variables[19] = chlorateK2;
      variables[20] = chlorateK3;
      variables[21] = chlorateK4;
      variables[22] = chlorateK5;
      variables[23] = chlorateK6;
      variables[24] = chlorateK7;
      variables[25] = chlorateK8;
      variables[26] = chlorateK9;
      variables[27] = chlorateK10;
   }

   /**
    * Rate from the AmyK constants.
    * 
    * @param toc
    * @param uv254
    * @param bromide
    * @param pH
    * @param temperature
    * @param dose
    * @param time1
    * @param time0
    * @return The rate.
    */
   public final double amyloseRate(double toc, double uv254, double bromide, double pH, double temperature, double dose, double time1, double time0) {
      /*
       * K1 * (toc * uv254)^K2 * (bromide + 1)^K3 * (pH - 2.6)^K4 * temperature^K5 * dose^K6
       * * (time1^K7 - time0^K7)
       */

      double result;

      // The constants are read on every call, so edits to the parameters take effect on the next
      // rate computed.
      double r0, r1, r2, r3, r4, r5, r6;
      r0 = amyK1.getConvertedValue();
      r1 = amyK2.getConvertedValue();
      r2 = amyK3.getConvertedValue();
      r3 = amyK4.getConvertedValue();
      r4 = amyK5.getConvertedValue();
      r5 = amyK6.getConvertedValue();
      r6 = amyK7.getConvertedValue();

      // pH must exceed 2.6, and toc * uv254, temperature and dose must not be negative. Otherwise Math.pow with
      // a fractional exponent returns NaN. Example: pH 7.6 gives 5^0.715, about 3.16. The result
      // is 0 when time1 equals time0, and it changes sign when time0 exceeds time1.
      result =
         r0 * Math.pow(toc * uv254, r1) * Math.pow(bromide + 1, r2) * Math.pow(pH - 2.6, r3) * Math.pow(
            temperature,
            r4) * Math.pow(dose, r5) * (Math.pow(time1, r6) - Math.pow(time0, r6));

      return result;
   }

   /**
    * Rate from the chlorite constants.
    * 
    * @param alpha3X
    * @param ph
    * @param temperature
    * @param clo2
    * @param toc
    * @param uv254
    * @param time
    * @return The rate.
    */
   public final double chloriteRate(boolean alpha3X, double ph, double temperature, double clo2, double toc, double uv254, double time) {

      /*
       * 10^(K1 + K2 log(ph) + K3 log(temperature) + K4 log(clo2 + 1) + K5 log(time + 1)
       * + K6 log(toc * uv254) + K7 log(temperature) log(clo2 + 1)
       * + K8 log(clo2 + 1) log(time + 1) + K9 log(ph) log(clo2 + 1)
       * + K10 log(toc * uv254) log(clo2 + 1) + K11 log(toc * uv254) log(time + 1))
       * 
       * Without alpha3X the same term taken at time = 0 is subtracted.
       */

      double result;

      // ph, temperature and toc * uv254 must be positive. At zero Math.log10 gives -Infinity, and below zero
      // it gives NaN. clo2 + 1 and time + 1 must also stay positive.
      double r0, r1, r2, r3, r4, r5, r6, r7, r8, r9, r10;
      r0 = chloriteK1.getConvertedValue();
      r1 = chloriteK2.getConvertedValue();
      r2 = chloriteK3.getConvertedValue();
      r3 = chloriteK4.getConvertedValue();
      r4 = chloriteK5.getConvertedValue();
      r5 = chloriteK6.getConvertedValue();
      r6 = chloriteK7.getConvertedValue();
      r7 = chloriteK8.getConvertedValue();
      r8 = chloriteK9.getConvertedValue();
      r9 = chloriteK10.getConvertedValue();
      r10 = chloriteK11.getConvertedValue();

      if (alpha3X) {
         result =
            Math.pow(
               10,
               r0 + r1 * Math.log10(ph) + r2 * Math.log10(temperature) + r3 * Math.log10(clo2 + 1) + r4 * Math.log10(
                  time + 1) + r5 * Math.log10(toc * uv254) + r6 * Math.log10(temperature) * Math.log10(clo2 + 1) + r7 * Math.log10(clo2 + 1) * Math.log10(
                  time + 1) + r8 * Math.log10(ph) * Math.log10(clo2 + 1) + r9 * Math.log10(toc * uv254) * Math.log10(
                  clo2 + 1) + r10 * Math.log10(toc * uv254) * Math.log10(time + 1));
      } else {
         // The second power repeats the first with time + 1 replaced by 1. Since log10(1) is 0, the
         // K5, K8 and K11 terms drop out. The result is therefore the change due to time alone. It
         // is exactly 0 at time = 0 and can be negative.
         result =
            Math.pow(
               10,
               r0 + r1 * Math.log10(ph) + r2 * Math.log10(temperature) + r3 * Math.log10(clo2 + 1) + r4 * Math.log10(
                  time + 1) + r5 * Math.log10(toc * uv254) + r6 * Math.log10(temperature) * Math.log10(clo2 + 1) + r7 * Math.log10(clo2 + 1) * Math.log10(
                  time + 1) + r8 * Math.log10(ph) * Math.log10(clo2 + 1) + r9 * Math.log10(toc * uv254) * Math.log10(
                  clo2 + 1) + r10 * Math.log10(toc * uv254) * Math.log10(time + 1)) - Math.pow(
                  10,
                  r0 + r1 * Math.log10(ph) + r2 * Math.log10(temperature) + r3 * Math.log10(clo2 + 1) + r4 * Math.log10(
                     1) + r5 * Math.log10(toc * uv254) + r6 * Math.log10(temperature) * Math.log10(clo2 + 1) + r7 * Math.log10(
                        clo2 + 1) * Math.log10(1) + r8 * Math.log10(ph) * Math.log10(clo2 + 1) + r9 * Math.log10(
                           toc * uv254) * Math.log10(clo2 + 1) + r10 * Math.log10(toc * uv254) * Math.log10(1));
      }

      return result;
   }

   /**
    * Rate from the chlorate constants.
    * 
    * @param alpha3X
    * @param ph
    * @param temperature
    * @param clo2
    * @param toc
    * @param uv254
    * @param time
    * @return The rate.
    */
   public final double chlorateRate(boolean alpha3X, double ph, double temperature, double clo2, double toc, double uv254, double time) {
      /*
       * 10^(K1 + K2 log(ph) + K3 log(temperature) + K4 log(clo2 + 1) + K5 log(time + 1)
       * + K6 log(toc * uv254) + K7 log(temperature) log(clo2 + 1)
       * + K8 log(clo2 + 1) log(time + 1) + K9 log(toc * uv254) log(clo2 + 1)
       * + K10 log(toc * uv254) log(time + 1))
       * 
       * Without alpha3X the same term taken at time = 0 is subtracted.
       */

      double result;

      double r0, r1, r2, r3, r4, r5, r6, r7, r8, r9;
      r0 = chlorateK1.getConvertedValue();
      r1 = chlorateK2.getConvertedValue();
      r2 = chlorateK3.getConvertedValue();
      r3 = chlorateK4.getConvertedValue();
      r4 = chlorateK5.getConvertedValue();
      r5 = chlorateK6.getConvertedValue();
      r6 = chlorateK7.getConvertedValue();
      r7 = chlorateK8.getConvertedValue();
      r8 = chlorateK9.getConvertedValue();
      r9 = chlorateK10.getConvertedValue();

      if (alpha3X) {
         result =
            Math.pow(10, r0 + r1 * Math.log10(ph) + r2 * Math.log10(temperature) + r3 * Math.log10(clo2 + 1) + r4 * Math.log10(
               time + 1) + r5 * Math.log10(toc * uv254) + r6 * Math.log10(temperature) * Math.log10(clo2 + 1) + r7 * Math.log10(
                  clo2 + 1) * Math.log10(time + 1) + r8 * Math.log10(toc * uv254) * Math.log10(clo2 + 1) + r9 * Math.log10(
                     toc * uv254) * Math.log10(time + 1));
      } else {
         // Same scheme as for chlorite, with log10(1) removing the K5, K8 and K10 terms. Unlike
         // chlorite, there is no log(ph) log(clo2 + 1) cross term.
         result =
            Math.pow(10, r0 + r1 * Math.log10(ph) + r2 * Math.log10(temperature) + r3 * Math.log10(clo2 + 1) + r4 * Math.log10(
               time + 1) + r5 * Math.log10(toc * uv254) + r6 * Math.log10(temperature) * Math.log10(clo2 + 1) + r7 * Math.log10(
                  clo2 + 1) * Math.log10(time + 1) + r8 * Math.log10(toc * uv254) * Math.log10(clo2 + 1) + r9 * Math.log10(
                     toc * uv254) * Math.log10(time + 1)) - Math.pow(10, r0 + r1 * Math.log10(ph) + r2 * Math.log10(
                        temperature) + r3 * Math.log10(clo2 + 1) + r4 * Math.log10(1) + r5 * Math.log10(toc * uv254) + r6 * Math.log10(
                           temperature) * Math.log10(clo2 + 1) + r7 * Math.log10(clo2 + 1) * Math.log10(1) + r8 * Math.log10(
                              toc * uv254) * Math.log10(clo2 + 1) + r9 * Math.log10(toc * uv254) * Math.log10(1));
      }

      return result;
   }
}
