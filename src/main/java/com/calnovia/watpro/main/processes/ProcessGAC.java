package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.processes.editor.BooleanParameter;
import com.calnovia.watpro.main.processes.editor.ProcessSection;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;
import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Units;

import java.util.LinkedList;

/**
 * Granular Activated Carbon Process (GAC).
 * Removes TOC/UV254 using a GAC isotherm averaged over the regeneration period:
 * b = 0.0743t^(-0.429), c = 0.757t^(1.35), with t the empty bed contact time
 * and n the isotherm exponent (3.164 by default).
 */
public class ProcessGAC extends UnitProcess {

    private QuantityParameter regenFreq;
    private QuantityParameter nLabTest;
    private QuantityParameter contactTime;
    private QuantityParameter turbRemoval;
    private SelectableQuantityParameter turbidity;
    private BooleanParameter includeCTSUM;

    public ProcessGAC() {
        super();
    }

    @Override
    protected final void initialize() {
        this.regenFreq = new QuantityParameter("regenFreq", "Regeneration Frequency", 10.0, Units.unitNamed("d"));

        // Has no unit, so the value is used as entered.
        this.nLabTest = new QuantityParameter("nLabTest", "n (from Lab Test)", 3.164, null); 
        this.contactTime = new QuantityParameter("contactTime", "Empty Bed Contact Time", 30.0, Units.unitNamed("min"));
        this.turbRemoval = new QuantityParameter("turbRemoval", "Turbidity Removal Efficiency", 95.0, 
                Units.unitNamed("%"));
        this.turbidity = new SelectableQuantityParameter("turbidity", 
                "Measured Turbidity", false, 0.5, Units.unitNamed("NTU"));
        
        this.includeCTSUM = new BooleanParameter("includeCTSUM", "Include in Ct(Sum)", true);

        this.variables = new ProcessVariable[6];
        this.variables[0] = this.regenFreq;
        this.variables[1] = this.nLabTest;
        this.variables[2] = this.contactTime;
        this.variables[3] = this.turbRemoval;
        this.variables[4] = this.turbidity;
        this.variables[5] = this.includeCTSUM;
        
        this.variableGroups = new ProcessSection[2];
        this.variableGroups[0] = new ProcessSection(Localization.translate("Data Entry"), new ProcessVariable[] { 
            this.regenFreq, this.nLabTest, this.contactTime, this.turbRemoval, this.includeCTSUM });
        
        this.variableGroups[1] = new ProcessSection(Localization.translate("Measured Data"),
                new ProcessVariable[] { this.turbidity });
    }

    @Override
    public final boolean hasData() {
        return true;
    }

    @Override
    public final StateVector[] computeStreams(StateVector[] inputs,
            LinkedList summary,
            ProcessValues pv) {
        StateVector input = inputs[0];
        StateVector output = new StateVector();
        output.copyFrom(input);
        pv.updateFrom(input);

        // Initialize output values
        output.setValue(1076, 0.0);
        // Cleared before the Ct(sum) step reads it back.
        pv.setValue(1023, 0.0);

        // Apply turbidity handling
        if (turbidity.selected) {
            // Use measured turbidity
            output.setValue(1002, turbidity.getConvertedValue());
        } else {
            // Apply turbidity removal efficiency to inlet
            double turbIn = input.getRaw(1002);
            // percentage
            double turbRemovalVal = turbRemoval.getConvertedValue(); 
            double turbOut = turbIn * (100.0 - turbRemovalVal) / 100.0;
            output.setValue(1002, turbOut);
        }

        // apply input and output streams data
        WatproFileLoader.applyChemicalBalance(output, pv);
        WatproFileLoader.applyFerrousSulfate(output, pv);
        WatproFileLoader.applyFerrousChloride(output, pv);

        // apply ion speciation based on initial concentrations
        ProcessConnection.computeSpeciation(output);

        // d is in days, since the loop below steps t by whole days from 1 to d.
        double n = nLabTest.getConvertedValue();
        double d = regenFreq.getConvertedValue();
        double ebct = contactTime.getConvertedValue();

        // TOC and UV254 Removal using GAC Isotherm
        double uv254In = output.getRaw(1012);
        double tocIn = output.getRaw(1005);

        // isotherm coefficients b and c
        double b = 0.0743 * Math.pow(ebct, -0.429);
        double c = 0.757 * Math.pow(ebct, 1.35);

        double sum = 0.0;
        // Each term equals tocIn / (1 + c·e^(−b·t))^(1/(n−1)), so it is below tocIn and rises
        // with t. With the defaults, day 1 gives about tocIn / 7.3.
        for (double t = 1.0; t <= d; t += 1.0) {
            sum += Math.pow((Math.pow(tocIn, n - 1) / (1.0 + c * Math.exp(-b * t))), (1.0 / (n - 1)));
        }
        // Average of the daily values. With d = 10, ten terms (t = 1..10) are averaged.
        double tocOut = sum / d;

        // Apply TOC/UV254 removal
        double uv254Out = tocIn != 0.0 ? uv254In * tocOut / tocIn : uv254In;
        output.setValue(1005, tocOut);
        output.setValue(1012, uv254Out);
        
        // Zero out disinfectant residuals
        // Chlorine
        output.setValue(1061, 0.0);
        pv.setValue(1037, 0.0);
        
        // Chloramines
        output.setValue(1073, 0.0);
        pv.setValue(1039, 0.0);
        
        // Chlorine Dioxide
        output.setValue(1067, 0.0);
        pv.setValue(1038, 0.0);
        
        // Ct values and detention time
        pv.setValue(1001, 0.0);
        pv.setValue(1002, 0.0);
        pv.setValue(1003, 0.0);

        // apply user choice for including CT to CT(sum)
        if (includeCTSUM.selected) {
            // Adds whatever pv holds for these slots onto the running sums, even though this unit
            // sets no Ct of its own.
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
        // distribute output from GAC stream
        StateVector[] outputs = new StateVector[5];
        // Active slots share one output object; inactive slots are null.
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
