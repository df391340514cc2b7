/*
 * Models a flocculation basin with a user-selected baffle type. The inlet stream is copied, and an
 * optional measured turbidity replaces the inlet value. Detention time, t10, t50 and the chlorine
 * and chlorine dioxide Ct steps follow the same order as in ProcessFILTRA. TOC and UV254 are then
 * reduced by an alum model, or by a ferric chloride model when there is no alum, and the consumed
 * coagulant dose is cleared. Ct totals are optionally accumulated and the stream is sent to each
 * wastewater outlet.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.processes.editor.BooleanParameter;
import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.ProcessSection;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;
import com.calnovia.watpro.main.solver.SolverException;
import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Units;

import java.util.LinkedList;

/**
 * Flocculation Basin Process (FLOCCU - Flocculation).
 * The basin has one of five possible baffle classifications.
 */
public class ProcessFLOCCU extends UnitProcess {

    private QuantityParameter volume;
    /**
     * Unlike the filter unit, this choice is editable and is passed to both the t10 and the t50
     * calls.
     */
    private ChoiceVariable baffleType;
    private BooleanParameter tracerStudy;
    private QuantityParameter tracerFlow;
    private QuantityParameter tracerT10;
    private QuantityParameter tracerT50;
    private SelectableQuantityParameter chlorineResidual;
    private SelectableQuantityParameter clo2Residual;
    private SelectableQuantityParameter turbidity;
    private BooleanParameter includeCTSUM;

    public ProcessFLOCCU() {
        super();
    }

    @Override
    protected final void initialize() {
        //volume of the basin
        this.volume = new QuantityParameter("volume", "Volume", 200.0, Units.unitNamed("m3"));

        this.baffleType = new ChoiceVariable("baffleType", "Baffling Description", 0);
        BaffleType[] baffleTypes = BaffleType.values;
        // Only the first five BaffleType.values entries become options, each stored under its own
        // index.
        for (int i = 0; i < 5; i++) {
            BaffleType bt = baffleTypes[i];
            this.baffleType.addOption(bt.getLabel(), bt.getIndex());
        }

        this.tracerStudy = new BooleanParameter("tracerStudy", "Tracer Study Data", false);
        this.tracerFlow = new QuantityParameter("tracerFlow", "Tracer Study Flow", 1000.0, Units.unitNamed("m3/d"));
        this.tracerT10 = new QuantityParameter("tracerT10", "Tracer Study det. time(t10)", 30.0,
                Units.unitNamed("min"));
        this.tracerT50 = new QuantityParameter("tracerT50", "Tracer Study det. time(t50)", 30.0,
                Units.unitNamed("min"));

        this.chlorineResidual = new SelectableQuantityParameter("chlorineResidual",
                "Chlorine Residual", false, 2.0, Units.unitNamed("mg/L"));
        this.clo2Residual = new SelectableQuantityParameter("clo2Residual",
                "ClO2 Residual", false, 0.5, Units.unitNamed("mg/L"));
        this.turbidity = new SelectableQuantityParameter("turbidity",
                "Measured Turbidity", false, 0.5, Units.unitNamed("NTU"));

        this.includeCTSUM = new BooleanParameter("includeCTSUM", "Include in Ct(Sum)", true);

        // Ten variables in all; the tracer values are tied to tracerStudy by the connections built
        // below.
        this.variables = new ProcessVariable[10];
        this.variables[0] = this.volume;
        this.variables[1] = this.baffleType;
        this.variables[2] = this.tracerStudy;
        this.variables[3] = this.tracerFlow;
        this.variables[4] = this.tracerT10;
        this.variables[5] = this.tracerT50;
        this.variables[6] = this.chlorineResidual;
        this.variables[7] = this.clo2Residual;
        this.variables[8] = this.turbidity;
        this.variables[9] = this.includeCTSUM;

        this.variableGroups = new ProcessSection[2];
        this.variableGroups[0] = new ProcessSection(Localization.translate("Data Entry"),
                new ProcessVariable[] { this.volume, this.baffleType, this.includeCTSUM });

        this.variableGroups[1] = new ProcessSection(Localization.translate("Measured Data"),
                new ProcessVariable[] { this.tracerStudy, this.tracerFlow, this.tracerT10, this.tracerT50,
                        this.chlorineResidual, this.clo2Residual, this.turbidity });

        ProcessConnection[] tracerConnections = new ProcessConnection[3];
        tracerConnections[0] = new ProcessConnection(this.tracerStudy, this.tracerFlow);
        tracerConnections[1] = new ProcessConnection(this.tracerStudy, this.tracerT10);
        tracerConnections[2] = new ProcessConnection(this.tracerStudy, this.tracerT50);
        this.variableGroups[1].setEditors(tracerConnections);
    }

    @Override
    public final boolean hasData() {
        return true;
    }

    @Override
    public final StateVector[] computeStreams(StateVector[] inputs,
            LinkedList summary,
            ProcessValues pv) throws SolverException {
        StateVector input = inputs[0];
        // Both checks read the inlet before any change and are passed on to the Ct and
        // disinfection steps.
        boolean freshChlorine = hasFreshChlorineDose(input);
        boolean freshChlorineDioxide = hasFreshChlorineDioxideDose(input);
        StateVector output = new StateVector();
        output.copyFrom(input);
        pv.updateFrom(input);

        // Cleared on each pass so the inlet value of this slot is not carried through.
        output.setValue(1076, 0.0);

        // input turbidity is what it is
        pv.setValue(1023, 0.0);
        // No removal efficiency exists for this unit, so without a measured value the inlet
        // turbidity passes through unchanged.
        if (turbidity.selected) {
            // Use measured turbidity
            output.setValue(1002, turbidity.getConvertedValue());
        }

        // Compute detention time in minutes
        double volM3 = volume.getConvertedValue();
        double flow = input.getRaw(1001);
        // Example: 200 m3 at a flow of 1000 gives 0.2 of a day, which is 288 minutes. A zero flow
        // yields Infinity.
        double timeMin = volM3 / flow * 24.0 * 60.0;
        pv.setValue(1003, timeMin);

        // apply input and output streams data
        WatproFileLoader.applyChemicalBalance(output, pv);
        WatproFileLoader.applyFerrousSulfate(output, pv);
        WatproFileLoader.applyFerrousChloride(output, pv);

        // apply ion speciation based on ion concentrations after chemical addition
        ProcessConnection.computeSpeciation(output);

        // Tracer study t10 and t50
        double t10 = ProcessConnection.computeT10(tracerStudy, tracerT10, tracerFlow, baffleType,
                volM3, flow);
        // Both times depend on the user's baffle choice whenever tracer data is not used.
        double t50 = ProcessConnection.computeT50(tracerStudy, tracerT50, tracerFlow, baffleType,
                volM3, flow);
        // t10 and t50 go into pv before the flags and Ct calculators that follow.
        pv.setValue(1001, t10);
        pv.setValue(1002, t50);

        // Measured residual concentrations (NaN = not measured, use calculation)
        double measuredCl2 = Double.NaN;
        double measuredClO2 = Double.NaN;
        double measuredO3 = Double.NaN;

        if (chlorineResidual.selected) {
            measuredCl2 = chlorineResidual.getConvertedValue();
        }
        if (clo2Residual.selected) {
            measuredClO2 = clo2Residual.getConvertedValue();
        }
        if (!Double.isNaN(measuredO3)) {
            measuredCl2 = Double.NaN;
        }
        if (!Double.isNaN(measuredO3)) {
            measuredClO2 = Double.NaN;
        }
        // Only selected measurements raise these flags, and the ozone flag is false here; the
        // flags are resolved before either Ct branch runs.
        WatproFileLoader.resolveStatusFlags(output, !Double.isNaN(measuredCl2), !Double.isNaN(measuredClO2),
                !Double.isNaN(measuredO3), pv);

        // Calculate chlorine Ct
        if (!Double.isNaN(measuredCl2)) {
            // Use measured residual concentration
            output.setValue(1061, measuredCl2);
            pv.setValue(1037, measuredCl2);
        } else {
            DisinfectionCalculator.applyChlorineCt(output, freshChlorine, t10, timeMin,
                    true, DisinfectantKinetics.chlorine(), pv);
        }

        if (!Double.isNaN(measuredClO2)) {
            // Use measured residual concentration
            output.setValue(1067, measuredClO2);
            pv.setValue(1038, measuredClO2);
        } else {
            DisinfectionCalculator.applyChlorineDioxideCt(output, freshChlorineDioxide, t10, timeMin,
                    true, DisinfectantKinetics.chlorineDioxide(), pv);
        }

        // populate ion speciation after reactions in basin
        ProcessConnection.computeSpeciation(output);

        // compute microorganism log removal/inactivation
        LogRemovalCalculator.applyTreatment(output, pv);

        // apply disinfection Ct using applied Ct*C and/or Ct*D
        WatproFileLoader.applyDisinfection(output, freshChlorineDioxide, t50, DisinfectantKinetics.inactivation(), pv);

        // Organic removal
        double tocIn = input.getRaw(1005);
        // Raw inlet values feed the models, while the coagulant doses are taken from the output
        // after disinfection.
        double ph = input.getRaw(1004);
        double uv254In = input.getRaw(1012);
        double tocOut = tocIn;
        double uv254Out = uv254In;

        double alumDose = output.getRaw(1094);
        double ferricChlorideDose = output.getRaw(1095);
        // Alum takes precedence; the ferric chloride model runs only when the alum dose is not
        // positive. With neither, TOC and UV254 pass through.
        if (alumDose > 0) {
            // Example with tocIn 3, alumDose 10 and ph 0: the exponent is about -0.099, giving
            // about 0.91. Math.min keeps the result from ever exceeding the inlet.
            tocOut = Math.min(tocIn,
                    Math.exp(-0.16 + 1.16 * Math.log(tocIn) - 0.45 * Math.log(alumDose)
                            - 0.07 * Math.log(tocIn) * Math.log(alumDose) + ph * 0.057 * Math.log(alumDose)));
            // For UV254 the result is exp(-4.64 + 0.879 ln(uv) - 0.185 ln(alum) + 0.564 pH).
            // Example with UV254 0.1, alum 10 and pH 7: the exponent is about -3.142, giving about
            // 0.043, which stays below the inlet.
            uv254Out = Math.min(uv254In,
                    Math.exp(-4.64 + 0.879 * Math.log(uv254In) - 0.185 * Math.log(alumDose) + ph * 0.564));
            // The consumed alum is cleared so a downstream unit does not apply it again.
            output.setValue(1094, 0.0);
        } else if (ferricChlorideDose > 0) {
            // Base-10 model with pH entering as 1/pH. Example with TOC 3, ferric chloride 10 and
            // pH 7: 0.316 + 0.425 - 0.018 - 0.330 = 0.393, giving about 2.47. A pH of 0 makes 1/pH
            // Infinity and the result 0.
            tocOut = Math.min(tocIn,
                    Math.pow(10, 0.316 + (0.891 * Math.log10(tocIn)) - (0.018 * Math.log10(ferricChlorideDose)) - (2.31
                            * (1 / ph))));
            uv254Out = Math.min(uv254In,
                    Math.pow(10, 0.228 + (1.025 * Math.log10(uv254In)) - (0.033 * Math.log10(ferricChlorideDose)) - (2.37
                            * (1 / ph))));
            // The consumed ferric chloride is cleared in the same way.
            output.setValue(1095, 0.0);
        }
        // These writes happen on every path, so with no coagulant the inlet TOC and UV254 replace
        // whatever earlier steps left in these slots.
        output.setValue(1005, tocOut);
        output.setValue(1012, uv254Out);

        // calculate effective Ct sum values
        if (includeCTSUM.selected) {
            // Each total adds a pv value to the stream's running total and mirrors it into pv.
            // With the option off, the running totals pass through unchanged.
            double chlorineCtSum = output.getRaw(1063) + pv.getValue(1020);
            output.setValue(1063, chlorineCtSum);
            pv.setValue(1040, chlorineCtSum);

            double chlorineDioxideCtSum = output.getRaw(1069) + pv.getValue(1021);
            output.setValue(1069, chlorineDioxideCtSum);
            pv.setValue(1041, chlorineDioxideCtSum);

            double chloramineCtSum = output.getRaw(1075) + pv.getValue(1022);
            output.setValue(1075, chloramineCtSum);
            pv.setValue(1042, chloramineCtSum);

            // pv slot 1023 was zeroed near the start of this pass, so the ozone total grows only
            // if a call in between writes it.
            double ozoneCtSum = output.getRaw(1078) + pv.getValue(1023);
            output.setValue(1078, ozoneCtSum);
            pv.setValue(1043, ozoneCtSum);
        }
        // distribute output from FLOCCU stream
        StateVector[] outputs = new StateVector[5];
        // Every WASTEWATER slot receives the same output object and the remaining slots are null.
        for (int i = 0; i < 5; i++) {
            if (Connector.streamCodes[i] == Connector.WASTEWATER) {
                outputs[i] = output;
            } else {
                outputs[i] = null;
            }
        }

        return outputs;
    }
}
