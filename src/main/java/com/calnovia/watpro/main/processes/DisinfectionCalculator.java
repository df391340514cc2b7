/*
 * Advances disinfectant residuals through a contact time for one treatment step. applyChlorineCt
 * either decays a chloramine residual, or applies the demand of a fresh chlorine dose and then
 * decays the free chlorine residual over equal time segments. applyChlorineDioxideCt either
 * derives a fresh dose's residual from a model prediction or decays the existing residual over
 * segments. Both take their segment count from findStageIndex, which places the ratio of t10 to
 * contact time in one of two limit tables, and both read their inputs from the StateVector by
 * numeric key.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.calibration.ChlorineCalibration;
import com.calnovia.watpro.main.calibration.ChlorineDioxideModel;
import com.calnovia.watpro.main.model.ProcessValues;

/**
 * Static routines that run a chlorine or chlorine dioxide value through a contact time split into
 * stages. Each result is written to both the StateVector and the ProcessValues.
 */
public final class DisinfectionCalculator {
    /**
     * Reads toc (1005), uv254 (1012), pH (1004), temperature (1003) and the free chlorine (1061)
     * and chloramine (1073) residuals. contactTime is divided by 60 for minutes, so it is taken in
     * seconds. Exactly one residual is updated per call: chloramine when it is positive and free
     * chlorine is not, otherwise free chlorine.
     */
    public static void applyChlorineCt(final StateVector state, final boolean freshDose, final double t10, final double contactTime, final boolean applyCt, final ChlorineCalibration cal, final ProcessValues vals) {
        final double toc = state.getRaw(1005);
        // The 0.01 floor keeps the uv254 powers in lkValue and dChloramid above zero.
        final double uv254 = Math.max(state.getRaw(1012), 0.01);
        final double phValue = state.getRaw(1004);
        final double temperature = state.getRaw(1003);
        double chlorineResidual = state.getRaw(1061);
        double chloramineResidual = state.getRaw(1073);
        // This branch returns at its end, so the chlorine dose and decay steps below never run for
        // it.
        if (chloramineResidual > 0.0 && chlorineResidual <= 0.0) {
            final double hydrogen = Math.pow(10.0, -phValue);
            if (chloramineResidual > 0.0) {
                if (chloramineResidual < 0.1) {
                    // The floor keeps lkValue finite: its -25.31 power of the residual is already
                    // about 2e25 at 0.1.
                    chloramineResidual = 0.1;
                }
                final double num = 19.72 * Math.pow(chloramineResidual, 0.09768);
                final double lkValue = 1.86E-12 * Math.pow(chloramineResidual, -25.31) * Math.pow(toc, 1.082) * Math.pow(uv254, 3.83) * Math.pow(hydrogen, 1.013);
                final double dChloramid = 0.4235 * Math.pow(hydrogen, 0.2269) * Math.pow(uv254, 0.3763) * Math.pow(toc, -0.1872);
                final double detTime = state.getRaw(1020);
                final double detTimeMinutes = detTime / 60.0;
                final double contactTimeMinutes = contactTime / 60.0;
                // If the two times sum past 10 minutes but detTimeMinutes alone is under 10,
                // neither branch runs. chloramineResidual then passes through unchanged, apart from
                // the 0.1 floor.
                if (detTimeMinutes + contactTimeMinutes <= 10.0) {
                    // bisection for the residual left after the contact time
                    double lowerBound = 0.0;
                    double upperBound = chloramineResidual;
                    // The expression is -chloramineResidual at 0 and at least 0 at
                    // chloramineResidual, and it rises in between when lkValue and num are
                    // positive. So the root stays bracketed, and the loop halves the interval until
                    // it is 0.001 wide.
                    while (Math.abs(upperBound - lowerBound) > 0.001) {
                        final double currentValue = (lowerBound + upperBound) / 2.0;
                        // The root in C of lkValue * t * C^num + C - C0 is the residual after
                        // contactTimeMinutes; a negative value means the trial C lies below that
                        // root.
                        final double expReq = lkValue * contactTimeMinutes * Math.pow(currentValue, num) + currentValue - chloramineResidual;
                        if (expReq < 0.0) {
                            lowerBound = currentValue;
                        }
                        else {
                            upperBound = currentValue;
                        }
                    }
                    chloramineResidual = (upperBound + lowerBound) / 2.0;
                }
                else if (detTimeMinutes >= 10.0) {
                    // Once detTimeMinutes reaches 10, a single divisor is used: with dChloramid
                    // 0.05 and 10 minutes of contact, the residual is divided by 1.5.
                    chloramineResidual /= 1.0 + dChloramid * contactTimeMinutes;
                }
            }
            if (chloramineResidual < 0.0) {
                chloramineResidual = 0.0;
            }
            state.setValue(1073, chloramineResidual);
            vals.setValue(1039, chloramineResidual);
            return;
        }
        double addedChlorine = state.getRaw(1059);
        final double effectiveDose = state.getRaw(1060);
        // With no added dose recorded, the effective dose stands in for both the demand step and
        // the decay factors.
        if (addedChlorine <= 0.0) {
            addedChlorine = effectiveDose;
        }
        if (freshDose && effectiveDose > 0.0) {
            // Demand is the part of the dose that cal.residualChlorine says is not left, and
            // flooring that prediction at zero caps the loss at the whole dose. Example: dose 2.0,
            // prediction 1.4 and residual 2.0 give 2.0 - 0.6 = 1.4.
            chlorineResidual -= addedChlorine - Math.max(0.0, cal.residualChlorine(addedChlorine, state.getRaw(1005), Math.max(state.getRaw(1012), 0.01), state.getRaw(1003), state.getRaw(1004)));
        }
        if (chlorineResidual <= 0.0) {
            state.setValue(1061, 0.0);
            vals.setValue(1037, 0.0);
            return;
        }
        final int nSeg = findStageIndex(t10, contactTime, true);
        final double segTimeMinutes = contactTime / 60.0;
        // Reached when both 1059 and 1060 are zero or less; the remaining residual then serves as
        // the dose for the decay factors and for the dose-to-toc ratio test.
        if (addedChlorine <= 0.0) {
            addedChlorine = chlorineResidual;
        }
        final double fT = cal.decayFactor(true, addedChlorine, toc, uv254, phValue, temperature);
        final double fF = cal.decayFactor(false, addedChlorine, toc, uv254, phValue, temperature);
        double cResult = chlorineResidual;
        final double dt = segTimeMinutes / nSeg;
        final int calcOrder = cal.getOrder();
        final double calcRatio = cal.getRatio();
        for (int i = 1; i <= nSeg && cResult > 0.0; ++i) {
            // second-order decay uses the positive root of the quadratic step; with both orders,
            // first order is used above the Cl2/TOC ratio and second order up to it
            if (calcOrder == 1 || (calcOrder == 2 && addedChlorine / toc <= calcRatio)) {
                // Solves fF * dt * C^2 + C = Cprev for C. Example: fF 0.5, dt 1 and Cprev 1 give
                // -1 + sqrt(3) ≈ 0.732, and 0.5 * 0.732^2 + 0.732 ≈ 1.
                final double tInit = (-1.0 + Math.sqrt(1.0 - fF * 4.0 * dt * -cResult)) / (fF * 2.0 * dt);
                cResult = tInit;
            }
            else {
                // Example: fT 0.1 and dt 2 turn 1.0 into 1.0 / 1.2 ≈ 0.833.
                cResult /= 1.0 + fT * dt;
            }
            cResult = Math.max(0.0, cResult);
        }
        state.setValue(1061, cResult);
        vals.setValue(1037, cResult);
    }
    
    /**
     * Returns 1 when either time is zero or less, otherwise the first index from 1 whose limit is
     * not below t10 / contactTime. Example: ratio 0.35 in the chlorine table passes 0.186 and
     * 0.317 and stops at 0.402, giving 3.
     */
    private static int findStageIndex(final double t10, final double contactTime, final boolean isChlorine) {
        if (t10 <= 0.0 || contactTime <= 0.0) {
            return 1;
        }
        // Capping at 1.0 keeps the scan inside the array, since both tables end in 1.0; the
        // largest result is 25 for chlorine and 11 for chlorine dioxide.
        final double ratio = Math.min(1.0, t10 / contactTime);
        int stage;
        if (isChlorine) {
            for (stage = 1; ratio > DisinfectionCalculator.chlorineStageLimits[stage]; ++stage) {}
        }
        else {
            for (stage = 1; ratio > DisinfectionCalculator.chlorineDioxideStageLimits[stage]; ++stage) {}
        }
        return stage;
    }
    
    /**
     * Reads the chlorine dioxide residual (1067) and effective dose (1066), and stores the dose in
     * 1100 unless the search below replaces it. A fresh dose sets the residual from one
     * prediction; otherwise the existing residual is decayed segment by segment.
     */
    public static void applyChlorineDioxideCt(final StateVector state, final boolean freshDose, final double t10, final double contactTime, final boolean applyOzone, final ChlorineDioxideModel model, final ProcessValues vals) {
        double chlorineDioxideResidual = state.getRaw(1067);
        // Negative, zero and NaN residuals all return here with nothing written.
        if (!(chlorineDioxideResidual > 0.0)) {
            return;
        }
        final double effectiveDose = state.getRaw(1066);
        state.setValue(1100, effectiveDose);
        final double toc = state.getRaw(1005);
        final double rawUv254 = state.getRaw(1012);
        final double uv254 = Math.max(rawUv254, 0.01);
        final double phValue = state.getRaw(1004);
        final double temperature = state.getRaw(1003);
        double lkResult = effectiveDose;
        final int nSeg = findStageIndex(t10, contactTime, false);
        final double segTimeMinutes = contactTime / 60.0;
        final double dt = segTimeMinutes / nSeg;
        if (freshDose) {
            // Ten raised to model.predict is the amount taken off the dose; the residual is what
            // remains, floored at zero.
            final double lkRaised = Math.pow(10.0, model.predict(phValue, temperature, lkResult, dt, toc, uv254));
            final double oCtResult = effectiveDose - lkRaised;
            chlorineDioxideResidual = Math.max(oCtResult, 0.0);
            state.setValue(1067, chlorineDioxideResidual);
            vals.setValue(1038, chlorineDioxideResidual);
            // When the prediction takes the whole dose, the residual stays at zero and the search
            // finds the lkResult at which the dose just exceeds the prediction.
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
                    final double lkRaised2 = Math.pow(10.0, model.predict(phValue, temperature, lkResult, dt, toc, uv254));
                    sCt = effectiveDose - lkRaised2;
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
            // Each pass subtracts the rise of the predicted power of ten between time zero and dt
            // at the effective dose; the floor below keeps the residual from going negative.
            for (int i = 1; i <= nSeg && lkResult > 0.0; ++i) {
                final double lkRaised3 = Math.pow(10.0, model.predict(phValue, temperature, lkResult, dt, toc, uv254));
                final double lkBase = Math.pow(10.0, model.predict(phValue, temperature, lkResult, 0.0, toc, uv254));
                final double lkDiff = lkRaised3 - lkBase;
                chlorineDioxideResidual -= lkDiff;
            }
            chlorineDioxideResidual = Math.max(chlorineDioxideResidual, 0.0);
            state.setValue(1067, chlorineDioxideResidual);
            vals.setValue(1038, chlorineDioxideResidual);
        }
    }
    
    /**
     * Ascending limit tables for findStageIndex, each ending in 1.0; entry 0 is never read.
     */
    private static final double[] chlorineStageLimits;
    private static final double[] chlorineDioxideStageLimits;
    
    static {
        chlorineStageLimits = new double[] { 0.0, 0.186, 0.317, 0.402, 0.461, 0.506, 0.54, 0.569, 0.593, 0.613, 0.63, 0.645, 0.659, 0.671, 0.682, 0.691, 0.7, 0.708, 0.716, 0.723, 0.729, 0.735, 0.741, 0.746, 0.751, 1.0 };
        chlorineDioxideStageLimits = new double[] { 0.0, 0.15, 0.21, 0.26, 0.315, 0.37, 0.435, 0.5, 0.533, 0.566, 0.6, 1.0 };
    }
}
