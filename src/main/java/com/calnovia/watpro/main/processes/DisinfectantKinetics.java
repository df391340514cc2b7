/*
 * Holds the three calibration models in static fields that every caller of the accessors reads, so
 * the whole program has one active selection at a time. use swaps all three together, either to
 * one layout's own instances or back to the shared defaults. A selection stays in effect until the
 * next call to use. Code that needs a given layout's models must therefore call use for that
 * layout before reading them.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.calibration.ChlorineCalibration;
import com.calnovia.watpro.main.calibration.ChlorineDioxideModel;
import com.calnovia.watpro.main.calibration.RateConstants;

/**
 * The calibration models the process maths reads: chlorine decay, chlorine dioxide consumption and
 * the DBP formation rate constants. Each layout owns one of each; the solver selects the models of
 * the layout it solves with use(layout) before the first pass. Until then, or when no layout is
 * given, default instances are used.
 */
public final class DisinfectantKinetics {
    /**
     * Created once when the class loads and shared by every caller that selects no layout, so all
     * such callers see the same instances.
     */
    private static final ChlorineCalibration DEFAULT_CHLORINE = new ChlorineCalibration();
    private static final ChlorineDioxideModel DEFAULT_CHLORINE_DIOXIDE = new ChlorineDioxideModel();
    private static final RateConstants DEFAULT_INACTIVATION = new RateConstants();

    /**
     * These start on the defaults, so reading before any call to use gives the default models
     * rather than null.
     */
    private static ChlorineCalibration chlorine = DEFAULT_CHLORINE;
    private static ChlorineDioxideModel chlorineDioxide = DEFAULT_CHLORINE_DIOXIDE;
    private static RateConstants inactivation = DEFAULT_INACTIVATION;

    private DisinfectantKinetics() {
    }

    /**
     * Selects the calibration models of a layout; null selects the default instances.
     */
    public static void use(PlantPanel layout) {
        if (layout == null) {
            chlorine = DEFAULT_CHLORINE;
            chlorineDioxide = DEFAULT_CHLORINE_DIOXIDE;
            inactivation = DEFAULT_INACTIVATION;
        } else {
            // The three models always come from the same layout, so the process maths never mixes
            // one layout's chlorine model with another layout's rate constants.
            chlorine = layout.getChlorineCalibration();
            chlorineDioxide = layout.getChlorineDioxideModel();
            inactivation = layout.getRateConstants();
        }
    }

    /** The chlorine decay calibration. */
    public static ChlorineCalibration chlorine() {
        return chlorine;
    }

    /** The chlorine dioxide consumption model. */
    public static ChlorineDioxideModel chlorineDioxide() {
        return chlorineDioxide;
    }

    /** The rate constants of the disinfection by-product formation. */
    public static RateConstants inactivation() {
        return inactivation;
    }
}
