package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.calibration.ChlorineCalibration;
import com.calnovia.watpro.main.calibration.ChlorineDioxideModel;
import com.calnovia.watpro.main.model.ProcessValues;

/**
 * Static routines that run a chlorine or ozone value through a contact time split into stages.
 * Each result is written to both the StateVector and the ProcessValues.
 */
public final class DisinfectionCalculator {
    /**
     * There are two paths. If 1073 is positive while 1061 is not, only 1073 is updated and the
     * method returns. Otherwise 1061 is reduced stage by stage. A dose that is zero or below after
     * the production step writes 0.0 and returns early.
     */
    public static void applyChlorineCt(final StateVector state, final boolean addProduction, final double contactType, final double contactValue, final boolean applyCt, final ChlorineCalibration cal, final ProcessValues vals) {
        final double coliformStart = state.getRaw(1005);
        // The 0.01 floor keeps the bacteriaStart powers in lkValue and dChloramid above zero.
        final double bacteriaStart = Math.max(state.getRaw(1012), 0.01);
        final double phValue = state.getRaw(1004);
        final double temperature = state.getRaw(1003);
        double chlorineDose = state.getRaw(1061);
        double bacteriaKill = state.getRaw(1073);
        if (bacteriaKill > 0.0 && chlorineDose <= 0.0) {
            final double hRaised = Math.pow(10.0, -phValue);
            if (bacteriaKill > 0.0) {
                if (bacteriaKill < 0.1) {
                    // The floor matters because of the -25.31 exponent below. At 0.1 that factor
                    // is already 10^25.31, and smaller inputs would overflow it.
                    bacteriaKill = 0.1;
                }
                final double num = 19.72 * Math.pow(bacteriaKill, 0.09768);
                final double lkValue = 1.86E-12 * Math.pow(bacteriaKill, -25.31) * Math.pow(coliformStart, 1.082) * Math.pow(bacteriaStart, 3.83) * Math.pow(hRaised, 1.013);
                final double dChloramid = 0.4235 * Math.pow(hRaised, 0.2269) * Math.pow(bacteriaStart, 0.3763) * Math.pow(coliformStart, -0.1872);
                final double detTime = state.getRaw(1020);
                final double detTimeMinutes = detTime / 60.0;
                final double contactValueMinutes = contactValue / 60.0;
                // If the two times sum past 10 minutes but detTimeMinutes alone is under 10,
                // neither branch runs. bacteriaKill then passes through unchanged, apart from the
                // 0.1 floor.
                if (detTimeMinutes + contactValueMinutes <= 10.0) {
                    // bisection for the residual left after the contact time
                    double lowerBound = 0.0;
                    double upperBound = bacteriaKill;
                    // The expression is -bacteriaKill at 0 and at least 0 at bacteriaKill, and it
                    // rises in between when lkValue and num are positive. So the root stays
                    // bracketed, and the loop halves the interval until it is 0.001 wide.
                    while (Math.abs(upperBound - lowerBound) > 0.001) {
                        final double currentValue = (lowerBound + upperBound) / 2.0;
                        final double expReq = lkValue * contactValueMinutes * Math.pow(currentValue, num) + currentValue - bacteriaKill;
                        if (expReq < 0.0) {
                            lowerBound = currentValue;
                        }
                        else {
                            upperBound = currentValue;
                        }
                    }
                    bacteriaKill = (upperBound + lowerBound) / 2.0;
                }
                else if (detTimeMinutes >= 10.0) {
                    // Example: dChloramid 0.05 over 20 minutes divides the value by 2.
                    bacteriaKill /= 1.0 + dChloramid * contactValueMinutes;
                }
            }
            if (bacteriaKill < 0.0) {
                bacteriaKill = 0.0;
            }
            state.setValue(1073, bacteriaKill);
            vals.setValue(1039, bacteriaKill);
            return;
        }
        double addedChlorine = state.getRaw(1059);
        final double chlorineRemaining = state.getRaw(1060);
        if (addedChlorine <= 0.0) {
            addedChlorine = chlorineRemaining;
        }
        if (addProduction && chlorineRemaining > 0.0) {
            // Only the part of addedChlorine not left as residual is taken off the dose. A
            // negative residual counts as zero.
            chlorineDose -= addedChlorine - Math.max(0.0, cal.residualChlorine(addedChlorine, state.getRaw(1005), Math.max(state.getRaw(1012), 0.01), state.getRaw(1003), state.getRaw(1004)));
        }
        if (chlorineDose <= 0.0) {
            state.setValue(1061, 0.0);
            vals.setValue(1037, 0.0);
            return;
        }
        // findStageIndex never returns less than 1, so dt below is always finite.
        final int nSeg = findStageIndex(contactType, contactValue, true);
        final double segTimeMinutes = contactValue / 60.0;
        if (addedChlorine <= 0.0) {
            addedChlorine = chlorineDose;
        }
        final double fT = cal.decayFactor(true, addedChlorine, coliformStart, bacteriaStart, phValue, temperature);
        final double fF = cal.decayFactor(false, addedChlorine, coliformStart, bacteriaStart, phValue, temperature);
        double cResult = chlorineDose;
        final double dt = segTimeMinutes / nSeg;
        final int calcOrder = cal.getOrder();
        final double calcRatio = cal.getRatio();
        // Stops early once the value reaches zero.
        for (int i = 1; i <= nSeg && cResult > 0.0; ++i) {
            // second-order decay uses the positive root of the quadratic step; with both orders,
            // first order is used above the Cl2/TOC ratio and second order up to it
            if (calcOrder == 1 || (calcOrder == 2 && addedChlorine / coliformStart <= calcRatio)) {
                // This solves fF*dt*C² + C - Cprev = 0. Example: fF*dt = 1 and Cprev = 2 give C =
                // (-1 + 3) / 2 = 1.
                final double tInit = (-1.0 + Math.sqrt(1.0 - fF * 4.0 * dt * -cResult)) / (fF * 2.0 * dt);
                cResult = tInit;
            }
            else {
                // This is the implicit step C = Cprev / (1 + fT*dt). Example: fT*dt = 0.25 turns
                // 2.0 into 1.6.
                cResult /= 1.0 + fT * dt;
            }
            cResult = Math.max(0.0, cResult);
        }
        state.setValue(1061, cResult);
        vals.setValue(1037, cResult);
    }
    
    /**
     * Returns 1 when either input is zero or negative. The ratio is capped at 1.0 so the scan
     * always stops at the table's final 1.0. Example: ratio 0.35 passes 0.186 and 0.317, stops at
     * 0.402, and gives 3.
     */
    private static int findStageIndex(final double calcTime, final double tBoth, final boolean isChlorine) {
        if (calcTime <= 0.0 || tBoth <= 0.0) {
            return 1;
        }
        final double ratio = Math.min(1.0, calcTime / tBoth);
        int stage;
        if (isChlorine) {
            for (stage = 1; ratio > DisinfectionCalculator.stageLimitsA[stage]; ++stage) {}
        }
        else {
            for (stage = 1; ratio > DisinfectionCalculator.stageLimitsB[stage]; ++stage) {}
        }
        return stage;
    }
    
    /**
     * A value of 1067 that is not positive, NaN included, returns before anything is written.
     * Otherwise 1066 is copied to 1100 first, and the search below may overwrite it.
     */
    public static void applyOzoneCt(final StateVector state, final boolean applyCt, final double contactType, final double contactValue, final boolean applyOzone, final ChlorineDioxideModel ozoneModel, final ProcessValues vals) {
        double ozoneCt = state.getRaw(1067);
        if (!(ozoneCt > 0.0)) {
            return;
        }
        final double requiredLk = state.getRaw(1066);
        state.setValue(1100, requiredLk);
        final double neighborTemp = state.getRaw(1005);
        final double bacteriaStart = state.getRaw(1012);
        final double bacteriaKill = Math.max(bacteriaStart, 0.01);
        final double phValue = state.getRaw(1004);
        final double temperature = state.getRaw(1003);
        double lkResult = requiredLk;
        final int nSeg = findStageIndex(contactType, contactValue, false);
        final double segTimeMinutes = contactValue / 60.0;
        final double dt = segTimeMinutes / nSeg;
        if (applyCt) {
            final double ozoneTarget = requiredLk;
            final double lkRaised = Math.pow(10.0, ozoneModel.predict(phValue, temperature, lkResult, dt, neighborTemp, bacteriaKill));
            final double oCtResult = ozoneTarget - lkRaised;
            ozoneCt = Math.max(oCtResult, 0.0);
            state.setValue(1067, ozoneCt);
            vals.setValue(1038, ozoneCt);
            if (oCtResult <= 0.0) {
                // step the value, halving the step on each sign change, until the residual is just above zero
                double crdt = 0.5;
                boolean crdts = true;
                boolean wasNeg = true;
                double sCt;
                do {
                    if (crdts) {
                        lkResult -= crdt;
                    }
                    else {
                        lkResult += crdt;
                    }
                    final double lkRaised2 = Math.pow(10.0, ozoneModel.predict(phValue, temperature, lkResult, dt, neighborTemp, bacteriaKill));
                    sCt = ozoneTarget - lkRaised2;
                    if (sCt <= 0.0) {
                        crdts = true;
                    }
                    else {
                        crdts = false;
                    }
                    if (wasNeg != crdts) {
                        crdt /= 2.0;
                    }
                    wasNeg = crdts;
                } while (sCt > 1.0E-4 || sCt <= 0.0);
                state.setValue(1100, lkResult);
            }
        }
        else {
            // lkResult does not change in this loop, so every stage subtracts the same difference.
            for (int i = 1; i <= nSeg && lkResult > 0.0; ++i) {
                final double lkRaised3 = Math.pow(10.0, ozoneModel.predict(phValue, temperature, lkResult, dt, neighborTemp, bacteriaKill));
                final double lkBase = Math.pow(10.0, ozoneModel.predict(phValue, temperature, lkResult, 0.0, neighborTemp, bacteriaKill));
                final double lkDiff = lkRaised3 - lkBase;
                ozoneCt -= lkDiff;
            }
            ozoneCt = Math.max(ozoneCt, 0.0);
            state.setValue(1067, ozoneCt);
            vals.setValue(1038, ozoneCt);
        }
    }
    
    /**
     * Both tables must ascend and end in 1.0, which ends the scan for any ratio up to 1. Index 0
     * is never compared.
     */
    private static final double[] stageLimitsA;
    private static final double[] stageLimitsB;
    
    static {
        stageLimitsA = new double[] { 0.0, 0.186, 0.317, 0.402, 0.461, 0.506, 0.54, 0.569, 0.593, 0.613, 0.63, 0.645, 0.659, 0.671, 0.682, 0.691, 0.7, 0.708, 0.716, 0.723, 0.729, 0.735, 0.741, 0.746, 0.751, 1.0 };
        stageLimitsB = new double[] { 0.0, 0.15, 0.21, 0.26, 0.315, 0.37, 0.435, 0.5, 0.533, 0.566, 0.6, 1.0 };
    }
}
