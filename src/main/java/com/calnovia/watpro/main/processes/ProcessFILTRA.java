/*
 * Models a filter. The inlet stream is copied, then turbidity is either replaced by a measured
 * value or reduced by a removal percentage. Detention time and the t10 and t50 times come from the
 * volume and inlet flow, and the chlorine and chlorine dioxide residuals are either measured
 * values or results of the disinfection calculators. Per-filter-type credits then act as floors,
 * TOC and UV254 drop by fixed percentages, and Ct totals are optionally accumulated before the
 * stream goes to the wastewater outlets. initialize must run first, since computeStreams reads
 * every field it creates.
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
 * Filtration Process (FILTRA).
 * Supports several filter types, each with its own lookup values.
 */
public class ProcessFILTRA extends UnitProcess {

    /**
     * Its selectedIndex keys the three credit lookups near the end of computeStreams.
     */
    private ChoiceVariable filterType;
    private QuantityParameter volume;
    private QuantityParameter tocRemoval;
    private QuantityParameter uv254Removal;
    private QuantityParameter turbRemoval;
    private BooleanParameter tracerStudy;
    private QuantityParameter tracerFlow;
    private QuantityParameter tracerT10;
    private QuantityParameter tracerT50;
    /**
     * Each selectable parameter replaces a computed value only while it is selected.
     */
    private SelectableQuantityParameter chlorineResidual;
    private SelectableQuantityParameter clo2Residual;
    private SelectableQuantityParameter turbidity;
    private BooleanParameter includeCTSUM;
    private ChoiceVariable baffleType;

    public ProcessFILTRA() {
        super();
    }

    @Override
    protected final void initialize() {
        this.filterType = new ChoiceVariable("filterType", "Filter Type", 0);
        FiltrationType[] filtrationTypes = FiltrationType.VALUES;
        // Only the first four FiltrationType.VALUES entries become options, each stored under its
        // own type id.
        for (int i = 0; i < 4; i++) {
            FiltrationType ft = filtrationTypes[i];
            this.filterType.addOption(ft.getLabel(), ft.getTypeId());
        }

        this.volume = new QuantityParameter("volumeFiltration", "Volume", 300.0, Units.unitNamed("m3"));

        // TOC and UV254 removal default to 0 %, so they pass through unless set, while turbidity
        // removal defaults to 95 %.
        this.tocRemoval = new QuantityParameter("tocRemoval", "TOC Removal Efficiency", 0.0, Units.unitNamed("%"));
        this.uv254Removal = new QuantityParameter("uv254Removal", "UV254 Removal Efficiency", 0.0,
                Units.unitNamed("%"));
        this.turbRemoval = new QuantityParameter("turbRemoval", "Turbidity Removal Efficiency", 95.0,
                Units.unitNamed("%"));

        this.tracerStudy = new BooleanParameter("tracerStudy", "Tracer Study Data", false);
        this.tracerFlow = new QuantityParameter("tracerFlow", "Tracer Study Flow", 1000.0, Units.unitNamed("m3/d"));
        this.tracerT10 = new QuantityParameter("tracerT10", "Tracer Study det. time(t10)", 30.0,
                Units.unitNamed("min"));
        this.tracerT50 = new QuantityParameter("tracerT50", "Tracer Study det. time(t50)", 30.0,
                Units.unitNamed("min"));

        // All three measured values start unselected, so by default turbidity and both residuals
        // are computed.
        this.chlorineResidual = new SelectableQuantityParameter("chlorineResidual",
                "Chlorine Residual", false, 2.0, Units.unitNamed("mg/L"));
        this.clo2Residual = new SelectableQuantityParameter("clo2Residual",
                "ClO2 Residual", false, 0.5, Units.unitNamed("mg/L"));
        this.turbidity = new SelectableQuantityParameter("turbidity",
                "Measured Turbidity", false, 0.5, Units.unitNamed("NTU"));

        this.includeCTSUM = new BooleanParameter("includeCTSUM", "Include in Ct(Sum)", true);

        this.variables = new ProcessVariable[13];
        this.variables[0] = this.filterType;
        this.variables[1] = this.volume;
        this.variables[2] = this.tocRemoval;
        this.variables[3] = this.uv254Removal;
        this.variables[4] = this.turbRemoval;
        this.variables[5] = this.tracerStudy;
        this.variables[6] = this.tracerFlow;
        this.variables[7] = this.tracerT10;
        this.variables[8] = this.tracerT50;
        this.variables[9] = this.chlorineResidual;
        this.variables[10] = this.clo2Residual;
        this.variables[11] = this.turbidity;
        this.variables[12] = this.includeCTSUM;

        this.variableGroups = new ProcessSection[2];
        this.variableGroups[0] = new ProcessSection(Localization.translate("Data Entry"),
                new ProcessVariable[] { this.filterType, this.volume, this.tocRemoval,
                        this.uv254Removal, this.turbRemoval, this.includeCTSUM });

        this.variableGroups[1] = new ProcessSection(Localization.translate("Measured Data"),
                new ProcessVariable[] { this.tracerStudy, this.tracerFlow, this.tracerT10, this.tracerT50,
                        this.chlorineResidual, this.clo2Residual, this.turbidity });

        // Each connection pairs tracerStudy with one tracer value and is handed to the Measured
        // Data section through setEditors.
        ProcessConnection[] tracerConnections = new ProcessConnection[3];
        tracerConnections[0] = new ProcessConnection(this.tracerStudy, this.tracerFlow);
        tracerConnections[1] = new ProcessConnection(this.tracerStudy, this.tracerT10);
        tracerConnections[2] = new ProcessConnection(this.tracerStudy, this.tracerT50);
        this.variableGroups[1].setEditors(tracerConnections);

        // Fixed to the filter baffle option and listed in no variable array or section, so the
        // user cannot change it. It only feeds the t10 and t50 calls.
        this.baffleType = new ChoiceVariable("baffleType", "Baffling Description", 5);
        this.baffleType.addOption(BaffleType.filter.getLabel(), BaffleType.filter.getIndex());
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
        // Both checks inspect the untouched inlet before output exists, and their results steer
        // the Ct and disinfection steps later.
        boolean freshChlorine = hasFreshChlorineDose(input);
        boolean freshChlorineDioxide = hasFreshChlorineDioxideDose(input);
        StateVector output = new StateVector();
        output.copyFrom(input);
        pv.updateFrom(input);

        // Cleared on each pass so the inlet value of this slot never reaches the outlet.
        output.setValue(1076, 0.0);

        // FILTRA has configurable inlet turbidity
        pv.setValue(1023, 0.0);
        if (turbidity.selected) {
            // Use measured turbidity
            output.setValue(1002, turbidity.getConvertedValue());
        } else {
            // Apply turbidity removal efficiency to inlet
            double turbIn = input.getRaw(1002);
            double turbRemovalVal = turbRemoval.getConvertedValue(); // percentage
            // Example: an inlet of 10 NTU with 95 % removal gives 10 * 5 / 100 = 0.5 NTU. With 100
            // % removal the result is 0.
            double turbOut = turbIn * (100.0 - turbRemovalVal) / 100.0;
            output.setValue(1002, turbOut);
        }

        // Compute detention time in minutes
        double volM3 = volume.getConvertedValue();
        double flow = input.getRaw(1001);
        // The factor 24 * 60 turns volume over flow from days into minutes, so 300 m3 at 1000
        // gives 432 min. A zero flow yields Infinity, or NaN when the volume is also zero.
        double timeMin = volM3 / flow * 24.0 * 60.0;
        pv.setValue(1003, timeMin);

        // apply input and output streams data
        WatproFileLoader.applyChemicalBalance(output, pv);
        WatproFileLoader.applyFerrousSulfate(output, pv);
        WatproFileLoader.applyFerrousChloride(output, pv);

        // apply ion speciation based on ion concentrations after chemical addition
        ProcessConnection.computeSpeciation(output);

        // Tracer study t10 and t50
        double t10 = ProcessConnection.computeT10(tracerStudy, tracerT10, tracerFlow, baffleType, volM3,
                flow);
        double t50 = ProcessConnection.computeT50(tracerStudy, tracerT50, tracerFlow, baffleType, volM3,
                flow);
        // t10 and t50 are stored before resolveStatusFlags and the Ct calculators run, which
        // may read them from pv.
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
            measuredClO2 = this.clo2Residual.getConvertedValue();
        }
        if (!Double.isNaN(measuredO3)) {
            measuredCl2 = Double.NaN;
        }
        if (!Double.isNaN(measuredO3)) {
            measuredClO2 = Double.NaN;
        }
        // Each flag is true only for a value that came from a selected measurement, so
        // resolveStatusFlags runs before the Ct steps with that knowledge. The ozone flag is false
        // here.
        WatproFileLoader.resolveStatusFlags(output, !Double.isNaN(measuredCl2), !Double.isNaN(measuredClO2),
                !Double.isNaN(measuredO3), pv);

        // Calculate chlorine Ct
        if (!Double.isNaN(measuredCl2)) {
            // Use measured residual concentration
            output.setValue(1061, measuredCl2);
            pv.setValue(1037, measuredCl2);
        } else {
            DisinfectionCalculator.applyChlorineCt(output, freshChlorine, t10, timeMin, true,
                    DisinfectantKinetics.chlorine(), pv);
        }

        if (!Double.isNaN(measuredClO2)) {
            // Use measured residual concentration
            output.setValue(1067, measuredClO2);
            pv.setValue(1038, measuredClO2);
        } else {
            // The chlorine dioxide branch is gated by freshChlorineDioxide and passes the same t10
            // value as the chlorine branch.
            DisinfectionCalculator.applyChlorineDioxideCt(output, freshChlorineDioxide, t10, timeMin, true,
                    DisinfectantKinetics.chlorineDioxide(), pv);
        }

        // populate ion speciation after reactions in basin
        ProcessConnection.computeSpeciation(output);

        // compute microorganism log removal/inactivation
        LogRemovalCalculator.applyTreatment(output, pv);

        // apply disinfection Ct using applied Ct*C and/or Ct*D
        WatproFileLoader.applyDisinfection(output, freshChlorineDioxide, t50, DisinfectantKinetics.inactivation(), pv);

        // Apply filter type-specific minimum values from lookup table
        double giardiaCredit = FiltrationType.lookupGiardiaCredit(this.filterType.selectedIndex);
        // Each lookup acts as a floor: the stream keeps the larger of its current value and the
        // filter type's credit.
        output.setValue(1038,
                Math.max(output.getRaw(1038), giardiaCredit));

        double virusCredit = FiltrationType.lookupVirusCredit(this.filterType.selectedIndex);
        // Example: a stream value of 2.0 with a credit of 2.5 becomes 2.5, while a value of 3.0
        // stays 3.0.
        output.setValue(1049,
                Math.max(output.getRaw(1049), virusCredit));

        double cryptoCredit = FiltrationType.lookupCryptoCredit(this.filterType.selectedIndex);
        output.setValue(1116, Math.max(output.getRaw(1116), cryptoCredit));

        // Organic removal
        double tocIn = input.getRaw(1005);
        double tocRemovalVal = tocRemoval.getConvertedValue(); // percentage
        double tocOut = tocIn * (100.0 - tocRemovalVal) / 100.0;
        output.setValue(1005, tocOut);

        double uv254In = input.getRaw(1012);
        double uv254RemovalVal = uv254Removal.getConvertedValue(); // percentage
        double uv254Out = uv254In * (100.0 - uv254RemovalVal) / 100.0;
        output.setValue(1012, uv254Out);

        // calculate effective Ct sum values
        if (includeCTSUM.selected) {
            double chlorineCtSum = output.getRaw(1063) + pv.getValue(1020);
            output.setValue(1063, chlorineCtSum);
            pv.setValue(1040, chlorineCtSum);

            double chlorineDioxideCtSum = output.getRaw(1069) + pv.getValue(1021);
            output.setValue(1069, chlorineDioxideCtSum);
            pv.setValue(1041, chlorineDioxideCtSum);

            double chloramineCtSum = output.getRaw(1075) + pv.getValue(1022);
            output.setValue(1075, chloramineCtSum);
            pv.setValue(1042, chloramineCtSum);

            double ozoneCtSum = output.getRaw(1078) + pv.getValue(1023);
            output.setValue(1078, ozoneCtSum);
            pv.setValue(1043, ozoneCtSum);
        }
        // distribute output from FILTRA stream
        StateVector[] outputs = new StateVector[5];
        // Every WASTEWATER slot shares the same output object and the others are null.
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
