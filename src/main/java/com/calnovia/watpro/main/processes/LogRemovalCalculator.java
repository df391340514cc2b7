/*
 * Turns disinfectant residuals and UV fluence into log-removal credits for Giardia, viruses and
 * crypto, and keeps running totals of them. applyTreatment handles free chlorine by formulas and a
 * temperature table, and chloramine and chlorine dioxide through logRemoval, which reads CT tables
 * by temperature; applyOzoneRemoval does the same for an ozone residual passed in, and
 * applyUvRemoval for fluence or given credits. Each credit goes to its own ProcessValues key and
 * is added to a per-process and an overall total in the StateVector, and the overall total is
 * copied to ProcessValues. The final sums in applyTreatment include ozone and UV credits only if
 * those methods ran first.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.solver.SolverException;

public final class LogRemovalCalculator {
    /**
     * Each do/while(true) block runs exactly once, leaving by break on both paths: free chlorine
     * (1061), then chloramine (1073), then chlorine dioxide (1067). A block with no positive
     * residual zeroes its ProcessValues outputs and leaves state untouched. All three use t10 from
     * ProcessValues key 1001.
     */
    public static void applyTreatment(final StateVector state, final ProcessValues vals) throws SolverException {
        do {
            final double residual = state.getRaw(1061);
            if (residual > 0.0) {
                final double t10 = vals.getValue(1001);
                double lgRmGiardia = 0.0;
                double lgRmVirus = 0.0;
                final double phValue = state.getRaw(1004);
                final double temperature = state.getRaw(1003);
                final double ct = residual * t10;
                if (ct > 0.0) {
                    // The Giardia credit is ct over this required ct. Example: residual 1, pH 7
                    // and temperature 5 give 0.2828 * 187.6 ≈ 53.1, so a t10 of 30 yields 30 /
                    // 53.1 ≈ 0.57.
                    final double ctRequired = 0.2828 * Math.pow(residual, 0.15) * Math.pow(phValue, 2.69) * Math.pow(0.933, temperature - 5.0);
                    lgRmGiardia = ct / ctRequired;
                    // This formula result is kept only when it is NaN or 10000 or more; otherwise
                    // the table below replaces it.
                    lgRmVirus = Math.log10(ct / (0.006 * Math.pow(0.93, temperature) * Math.pow(2.28, phValue))) / Math.log10(1.44);
                    if (lgRmVirus < 10000.0) {
                        // Columns are temperature, a ct that earns 3 logs at pH 9 or less, and a
                        // ct that earns 4 logs above pH 9; the credit scales linearly with ct.
                        final double[][] LgRmTable = { { 0.5, 9.0, 90.0 }, { 5.0, 6.0, 60.0 }, { 10.0, 4.0, 45.0 }, { 15.0, 3.0, 30.0 }, { 20.0, 2.0, 22.0 }, { 25.0, 1.0, 15.0 } };
                        int i;
                        // i is the first row whose temperature exceeds the given one, or 6 when
                        // none does; j is the row below it and k the row at it, both clamped to
                        // the table.
                        for (i = 0; i < 6 && !(temperature < LgRmTable[i][0]); ++i) {}
                        final int j = Math.max(0, i - 1);
                        double lg1;
                        if (phValue <= 9.0) {
                            lg1 = ct / (LgRmTable[j][1] / 3.0);
                        }
                        else {
                            lg1 = ct / (LgRmTable[j][2] / 4.0);
                        }
                        final int k = Math.min(i, 5);
                        double lg2;
                        if (phValue <= 9.0) {
                            lg2 = ct / (LgRmTable[k][1] / 3.0);
                        }
                        else {
                            lg2 = ct / (LgRmTable[k][2] / 4.0);
                        }
                        // Example: temperature 12, pH 7 and ct 6 give i 3, lg1 = 6 / (4 / 3) = 4.5
                        // at 10 and lg2 = 6 at 15, so 4.5 + 1.5 * 2 / 5 = 5.1. Below 0.5, or at 25
                        // and above, j equals k and lg1 is used as it is.
                        if (k != j) {
                            lgRmVirus = lg1 + (lg2 - lg1) * (temperature - LgRmTable[j][0]) / (LgRmTable[k][0] - LgRmTable[j][0]);
                        }
                        else {
                            lgRmVirus = lg1;
                        }
                    }
                }
                // Credits are clamped to 0 through 50 and the totals below are capped at 300; the
                // chloramine, chlorine dioxide, ozone and UV paths cap no totals.
                lgRmGiardia = Math.min(Math.max(0.0, lgRmGiardia), 50.0);
                lgRmVirus = Math.min(Math.max(0.0, lgRmVirus), 50.0);
                vals.setValue(1005, lgRmGiardia);
                vals.setValue(1011, lgRmVirus);
                // Per-process keys 1043 and 1054 and overall totals 1036 and 1047 each take the
                // new credit.
                state.setValue(1043, Math.min(state.getRaw(1043) + lgRmGiardia, 300.0));
                state.setValue(1054, Math.min(state.getRaw(1054) + lgRmVirus, 300.0));
                final double giardiaTotal = Math.min(state.getRaw(1036) + lgRmGiardia, 300.0);
                state.setValue(1036, giardiaTotal);
                vals.setValue(1044, giardiaTotal);
                final double virusTotal = Math.min(state.getRaw(1047) + lgRmVirus, 300.0);
                state.setValue(1047, virusTotal);
                vals.setValue(1045, virusTotal);
                vals.setValue(1020, ct);
                break;
            }
            vals.setValue(1020, 0.0);
            vals.setValue(1005, 0.0);
            vals.setValue(1011, 0.0);
            break;
        } while (true);
        do {
            final double residual = state.getRaw(1073);
            if (residual > 0.0) {
                final double t10 = vals.getValue(1001);
                final double ct = residual * t10;
                // ct goes to 1020 for free chlorine, 1022 for chloramine, 1021 for chlorine
                // dioxide and 1023 for ozone.
                vals.setValue(1022, ct);
                final double temperature = state.getRaw(1003);
                // Chloramine credits are capped at 4 for viruses and 3 for Giardia; a logRemoval
                // result of 5.0 lands on those caps.
                final double lgRmVirus = Math.max(0.0, Math.min(4.0, logRemoval(ct, temperature, chloramineVirusTable, temperatures, virusLogStages)));
                vals.setValue(1013, lgRmVirus);
                state.setValue(1056, state.getRaw(1056) + lgRmVirus);
                final double virusTotal = state.getRaw(1047) + lgRmVirus;
                state.setValue(1047, virusTotal);
                vals.setValue(1045, virusTotal);
                final double lgRmGiardia = Math.max(0.0, Math.min(3.0, logRemoval(ct, temperature, chloramineGiardiaTable, temperatures, giardiaLogStages)));
                vals.setValue(1007, lgRmGiardia);
                state.setValue(1045, state.getRaw(1045) + lgRmGiardia);
                final double giardiaTotal = state.getRaw(1036) + lgRmGiardia;
                state.setValue(1036, giardiaTotal);
                vals.setValue(1044, giardiaTotal);
                break;
            }
            vals.setValue(1022, 0.0);
            vals.setValue(1007, 0.0);
            vals.setValue(1013, 0.0);
            break;
        } while (true);
        do {
            final double residual = state.getRaw(1067);
            if (residual > 0.0) {
                final double t10 = vals.getValue(1001);
                final double ct = residual * t10;
                vals.setValue(1021, ct);
                final double temperature = state.getRaw(1003);
                final double lgRmVirus = Math.max(0.0, Math.min(4.0, logRemoval(ct, temperature, chlorineDioxideVirusTable, temperatures, virusLogStages)));
                vals.setValue(1012, lgRmVirus);
                state.setValue(1055, state.getRaw(1055) + lgRmVirus);
                final double virusTotal = state.getRaw(1047) + lgRmVirus;
                state.setValue(1047, virusTotal);
                vals.setValue(1045, virusTotal);
                final double lgRmGiardia = Math.max(0.0, Math.min(3.0, logRemoval(ct, temperature, chlorineDioxideGiardiaTable, temperatures, giardiaLogStages)));
                vals.setValue(1006, lgRmGiardia);
                // State key 1044 holds the chlorine dioxide Giardia total, while ProcessValues key
                // 1044 holds the overall Giardia total; the same number means different things in
                // the two stores.
                state.setValue(1044, state.getRaw(1044) + lgRmGiardia);
                final double giardiaTotal = state.getRaw(1036) + lgRmGiardia;
                state.setValue(1036, giardiaTotal);
                vals.setValue(1044, giardiaTotal);
                // Crypto uses its own ten-column temperature grid and a 0 through 3 clamp; free
                // chlorine and chloramine give no crypto credit here.
                final double lgRmCrypto = Math.max(0.0, Math.min(3.0, logRemoval(ct, temperature, chlorineDioxideCryptoTable, cryptoTemperatures, cryptoLogStages)));
                vals.setValue(1017, lgRmCrypto);
                state.setValue(1126, state.getRaw(1126) + lgRmCrypto);
                final double cryptoTotal = state.getRaw(1114) + lgRmCrypto;
                state.setValue(1114, cryptoTotal);
                vals.setValue(1046, cryptoTotal);
                break;
            }
            vals.setValue(1021, 0.0);
            vals.setValue(1006, 0.0);
            vals.setValue(1012, 0.0);
            vals.setValue(1017, 0.0);
            break;
        } while (true);
        // Reads 1008, 1009, 1014, 1015, 1018 and 1019 as they currently stand in vals.
        // applyOzoneRemoval and applyUvRemoval write those values.
        vals.setValue(1004, vals.getValue(1005) + vals.getValue(1008) + vals.getValue(1006) + vals.getValue(1007) + vals.getValue(1009));
        vals.setValue(1010, vals.getValue(1011) + vals.getValue(1014) + vals.getValue(1012) + vals.getValue(1013) + vals.getValue(1015));
        vals.setValue(1016, vals.getValue(1018) + vals.getValue(1017) + vals.getValue(1019));
    }
    
    /**
     * Rows of t match the entries of f, and columns match the entries of z. Each row is
     * interpolated at f2 across z, then ct is interpolated over those row values to read a
     * value from f.
     */
    private static double logRemoval(double ct, final double temperature, final double[][] t, final double[] z, final double[] f) throws SolverException {
        // lgRm stays 0.0 unless the limit check sets it to 5.0, and only a 0.0 leads to the table
        // interpolation below.
        double lgRm = 0.0;
        final int iMax = t.length - 1;
        final int jMax = z.length - 1;
        // zMax is the last row's value at the highest temperature, and fMax is that temperature.
        final double zMax = t[iMax][jMax];
        final double fMax = z[jMax];
        // temperature is capped at the last z.
        double f2 = Math.min(temperature, fMax);
        // a value above the limit curve of the last row gives the fixed maximum removal
        for (int k = 0; k < z.length - 1; ++k) {
            final double x1 = t[iMax][k];
            final double x2 = t[iMax][k + 1];
            final double f3 = z[k];
            final double f4 = z[k + 1];
            // Inside a bracket [f3, f4), ct is compared with x1, the last row's value at f3.
            // Example: chloramineVirusTable at temperature 12 returns 5.0 for any ct above 1491.
            final double[] tmpXY = (f2 >= fMax) ? ((ct > zMax) ? new double[] { fMax, zMax, 5.0 } : null) : ((f2 >= f3 && f2 < f4 && ct > x1) ? new double[] { f2, x1 - (x1 - x2) / (f4 - f3) * (f2 - f3), 5.0 } : null);
            // On a hit, ct and f2 are overwritten, but lgRm is 5.0, so interpolation is skipped
            // and 5.0 is returned; callers clamp it to their 4 or 3 cap.
            if (tmpXY != null) {
                f2 = tmpXY[0];
                ct = tmpXY[1];
                lgRm = tmpXY[2];
                break;
            }
        }
        if (lgRm <= 0.0) {
            final int length = f.length;
            final double[] rowValues = new double[length];
            for (int n = 0; n < length; ++n) {
                rowValues[n] = WatproFileLoader.interpolate(z, t[n], f2);
            }
            lgRm = WatproFileLoader.interpolate(rowValues, f, ct);
        }
        return lgRm;
    }
    
    /**
     * Row counts must equal the length of the paired stage array, and column counts the length of
     * the paired temperature array. t[n] is indexed over f.length and interpolated against z. The first
     * row of each table is zeros.
     */
    private static final double[][] chloramineVirusTable = { { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 }, { 1243.0, 857.0, 643.0, 428.0, 321.0, 214.0 }, { 2063.0, 1423.0, 1067.0, 712.0, 534.0, 356.0 }, { 2883.0, 1988.0, 1491.0, 994.0, 746.0, 497.0 } };
    /**
     * Stage arrays give the credit for each table row: virus rows stand for 0, 2, 3 and 4 logs,
     * Giardia and crypto rows for 0 to 3 in half-log steps.
     */
    private static final double[] virusLogStages = { 0.0, 2.0, 3.0, 4.0 };
    private static final double[][] chloramineGiardiaTable = { { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 }, { 635.0, 365.0, 310.0, 250.0, 185.0, 125.0 }, { 1270.0, 735.0, 615.0, 500.0, 370.0, 250.0 }, { 1900.0, 1100.0, 930.0, 750.0, 550.0, 375.0 }, { 2535.0, 1470.0, 1230.0, 1000.0, 735.0, 500.0 }, { 3170.0, 1830.0, 1540.0, 1250.0, 915.0, 625.0 }, { 3800.0, 2200.0, 1850.0, 1500.0, 1100.0, 750.0 } };
    private static final double[] giardiaLogStages = { 0.0, 0.5, 1.0, 1.5, 2.0, 2.5, 3.0 };
    /**
     * Column temperatures for the six-column tables; the crypto tables use the ten-entry
     * cryptoTemperatures.
     */
    private static final double[] temperatures = { 0.0, 5.0, 10.0, 15.0, 20.0, 25.0 };
    private static final double[][] chlorineDioxideVirusTable = { { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 }, { 8.4, 5.6, 4.2, 2.8, 2.1, 1.4 }, { 25.6, 17.1, 12.8, 8.6, 6.4, 4.3 }, { 50.1, 33.4, 25.1, 16.7, 12.5, 8.4 } };
    private static final double[][] chlorineDioxideGiardiaTable = { { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 }, { 10.0, 4.3, 4.0, 3.2, 2.5, 2.0 }, { 21.0, 8.7, 7.7, 6.3, 5.0, 3.7 }, { 32.0, 13.0, 12.0, 10.0, 7.5, 5.5 }, { 42.0, 17.0, 15.0, 13.0, 10.0, 7.3 }, { 52.0, 22.0, 19.0, 16.0, 13.0, 9.0 }, { 63.0, 26.0, 23.0, 19.0, 15.0, 11.0 } };
    private static final double[][] chlorineDioxideCryptoTable = { { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 }, { 319.0, 305.0, 279.0, 256.0, 214.0, 180.0, 138.0, 89.0, 58.0, 38.0 }, { 637.0, 610.0, 558.0, 511.0, 429.0, 360.0, 277.0, 179.0, 116.0, 75.0 }, { 956.0, 915.0, 838.0, 767.0, 643.0, 539.0, 415.0, 268.0, 174.0, 113.0 }, { 1275.0, 1220.0, 1117.0, 1023.0, 858.0, 719.0, 553.0, 357.0, 232.0, 150.0 }, { 1594.0, 1525.0, 1396.0, 1278.0, 1072.0, 899.0, 691.0, 447.0, 289.0, 188.0 }, { 1912.0, 1830.0, 1675.0, 1534.0, 1286.0, 1079.0, 830.0, 536.0, 347.0, 226.0 } };
    private static final double[] cryptoLogStages = { 0.0, 0.5, 1.0, 1.5, 2.0, 2.5, 3.0 };
    private static final double[] cryptoTemperatures = { 0.0, 1.0, 2.0, 3.0, 5.0, 7.0, 10.0, 15.0, 20.0, 25.0 };
    /**
     * The ozone tables share the stage and temperature arrays with the other tables and are read
     * by applyOzoneRemoval.
     */
    private static double[][] ozoneVirusTable = { { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 }, { 0.9, 0.6, 0.5, 0.3, 0.25, 0.15 }, { 1.4, 0.9, 0.8, 0.5, 0.4, 0.25 }, { 1.8, 1.2, 1.0, 0.6, 0.5, 0.3 } };
    private static double[][] ozoneGiardiaTable = { { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 }, { 0.48, 0.32, 0.23, 0.16, 0.12, 0.08 }, { 0.97, 0.63, 0.48, 0.32, 0.24, 0.16 }, { 1.5, 0.95, 0.72, 0.48, 0.36, 0.24 }, { 1.9, 1.3, 0.95, 0.63, 0.48, 0.32 }, { 2.4, 1.6, 1.2, 0.79, 0.6, 0.4 }, { 2.9, 1.9, 1.43, 0.95, 0.72, 0.48 } };
    private static double[][] ozoneCryptoTable = { { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 }, { 12.0, 12.0, 10.0, 9.5, 7.9, 6.5, 4.9, 3.1, 2.0, 1.2 }, { 24.0, 23.0, 21.0, 19.0, 16.0, 13.0, 9.9, 6.2, 3.9, 2.5 }, { 36.0, 35.0, 31.0, 29.0, 24.0, 20.0, 15.0, 9.3, 5.9, 3.7 }, { 48.0, 46.0, 42.0, 38.0, 32.0, 26.0, 20.0, 12.0, 7.8, 4.9 }, { 60.0, 58.0, 52.0, 48.0, 40.0, 33.0, 25.0, 16.0, 9.8, 6.2 }, { 72.0, 69.0, 63.0, 57.0, 47.0, 39.0, 30.0, 19.0, 12.0, 7.4 } };
    
    /**
     * Same pattern as applyTreatment, but driven by ozoneResidual rather than a state value.
     */
    static void applyOzoneRemoval(final StateVector state, final double ozoneResidual, final ProcessValues vals) throws SolverException {
        // Unlike applyTreatment, there is no positive-residual check: ct and all three credits are
        // written on every call, even for a zero residual.
        final double ct = ozoneResidual * vals.getValue(1001);
        vals.setValue(1023, ct);
        final double temperature = state.getRaw(1003);
        final double lgRmVirus = Math.max(0.0, Math.min(4.0, logRemoval(ct, temperature, ozoneVirusTable, temperatures, virusLogStages)));
        vals.setValue(1014, lgRmVirus);
        state.setValue(1057, state.getRaw(1057) + lgRmVirus);
        final double virusTotal = state.getRaw(1047) + lgRmVirus;
        state.setValue(1047, virusTotal);
        vals.setValue(1045, virusTotal);
        final double lgRmGiardia = Math.max(0.0, Math.min(3.0, logRemoval(ct, temperature, ozoneGiardiaTable, temperatures, giardiaLogStages)));
        vals.setValue(1008, lgRmGiardia);
        state.setValue(1046, state.getRaw(1046) + lgRmGiardia);
        final double giardiaTotal = state.getRaw(1036) + lgRmGiardia;
        state.setValue(1036, giardiaTotal);
        vals.setValue(1044, giardiaTotal);
        final double lgRmCrypto = Math.max(0.0, Math.min(3.0, logRemoval(ct, temperature, ozoneCryptoTable, cryptoTemperatures, cryptoLogStages)));
        vals.setValue(1018, lgRmCrypto);
        state.setValue(1119, state.getRaw(1119) + lgRmCrypto);
        final double cryptoTotal = state.getRaw(1114) + lgRmCrypto;
        state.setValue(1114, cryptoTotal);
        vals.setValue(1046, cryptoTotal);
    }
    
    /**
     * When fluence is selected the three values are derived from it. Otherwise they are taken from
     * the arguments. Each is added to its own total and to a shared sum.
     */
    static void applyUvRemoval(final StateVector state, final boolean fluenceSelected, final double fluence, final double lgRmGiardia, final double lgRmVirus, final double lgRmCrypto, final ProcessValues vals) {
        double virusLog;
        double giardiaLog;
        double cryptoLog;
        if (fluenceSelected) {
            if (fluence < 1.5) {
                // Below 1.5 the credits rise linearly: fluence 1.0 gives about 0.333 for crypto
                // and Giardia and 0.0128 for viruses.
                cryptoLog = fluence * 0.5 / 1.5;
                giardiaLog = fluence * 0.5 / 1.5;
                virusLog = fluence * 0.5 / 39.0;
            }
            else {
                // Example: fluence 10 gives (8.558 / 0.99776)^0.466 ≈ 2.72 for crypto and (8.688 /
                // 0.73956)^0.426 ≈ 2.86 for Giardia.
                cryptoLog = Math.pow((fluence - 1.4419) / 0.99776, 0.4664144297430616);
                giardiaLog = Math.pow((fluence - 1.3121) / 0.73956, 0.4263761396501243);
                // Both sides give about 0.5 at fluence 39: 39 * 0.5 / 39 = 0.5, and ((39 - 21.368)
                // / 37.2826)^0.924 ≈ 0.50.
                if (fluence < 39.0) {
                    virusLog = fluence * 0.5 / 39.0;
                }
                else {
                    virusLog = Math.pow((fluence - 21.368) / 37.2826, 0.9238779963673116);
                }
            }
        }
        else {
            virusLog = lgRmVirus;
            giardiaLog = lgRmGiardia;
            cryptoLog = lgRmCrypto;
        }
        // No clamp or cap is applied here; each value is stored, added to its per-process key
        // (1124, 1123, 1125) and added to the shared total.
        vals.setValue(1009, giardiaLog);
        state.setValue(1124, state.getRaw(1124) + giardiaLog);
        final double giardiaTotal = state.getRaw(1036) + giardiaLog;
        state.setValue(1036, giardiaTotal);
        vals.setValue(1044, giardiaTotal);
        vals.setValue(1015, virusLog);
        state.setValue(1123, state.getRaw(1123) + virusLog);
        final double virusTotal = state.getRaw(1047) + virusLog;
        state.setValue(1047, virusTotal);
        vals.setValue(1045, virusTotal);
        vals.setValue(1019, cryptoLog);
        state.setValue(1125, state.getRaw(1125) + cryptoLog);
        final double cryptoTotal = state.getRaw(1114) + cryptoLog;
        state.setValue(1114, cryptoTotal);
        vals.setValue(1046, cryptoTotal);
    }
}
