/*
 * Models a membrane unit that treats the first inlet stream and sends the result to the outlets
 * coded as wastewater. initialize builds the parameters and their editor sections, and
 * computeStreams reads them. computeStreams copies the inlet and zeroes the residual. It then
 * reduces turbidity or replaces it with a measured value and adds the entered log inactivations to
 * the running totals. If TOC removal is selected, it estimates permeate TOC, UV254, hardness,
 * carbonate and alkalinity, solves pH by bisection, splits a charge balance, scales flow by
 * recovery and recomputes speciation. Last, it can add the Ct(Sum) contributions.
 */
package com.calnovia.watpro.main.processes;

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

public class ProcessMEMBRA extends UnitProcess
{
    /**
     * Entered log inactivations, default zero; computeStreams records each as this unit's credit
     * and adds it to that organism's running total in the output stream.
     */
    private QuantityParameter giardiaInactivation;
    private QuantityParameter virusInactivation;
    private QuantityParameter cryptoInactivation;

    /**
     * When selected, computeStreams runs the TOC branch, and molecularWeightCutoff,
     * operatingPressure and recovery are read only inside that branch.
     */
    private BooleanParameter  includeTocRemoval;
    private QuantityParameter molecularWeightCutoff;
    private QuantityParameter operatingPressure;
    private QuantityParameter recovery;
    /**
     * Used as a percentage removed, and only when measuredTurbidity is not selected.
     */
    private QuantityParameter turbidityRemoval;

    /**
     * When selected, its value replaces the computed outlet turbidity entirely, and
     * turbidityRemoval is not read.
     */
    private SelectableQuantityParameter measuredTurbidity;

    /**
     * Gates the Ct(Sum) accumulation at the end of computeStreams.
     */
    private BooleanParameter includeCtSum;

    @Override
    protected final void initialize() 
    {
        giardiaInactivation = new QuantityParameter("logGiardia",  "Log Inactivation Giardia", 0.0, Units.unitNamed("log(10)"));
        virusInactivation   = new QuantityParameter("logVirus",    "Log Inactivation Virus",   0.0, Units.unitNamed("log(10)"));
        cryptoInactivation  = new QuantityParameter("logCrypto",   "Log Inactivation Cryptosporidum",   0.0, Units.unitNamed("log(10)"));

        includeTocRemoval      = new BooleanParameter("tocRemovalCheck", "Include TOC Removal", true);
        molecularWeightCutoff  = new QuantityParameter("molWeight",      "Molecular Weight Cut-off",  500.0,  Units.unitNamed("g/mol"));
        operatingPressure      = new QuantityParameter("opPressure",     "Operating Pressure",        300.0,  Units.unitNamed("kPa"));
        recovery               = new QuantityParameter("recovery",       "Recovery",                  30.0,   Units.unitNamed("%"));
        turbidityRemoval       = new QuantityParameter("turbRemoval",    "Turbidity Removal Efficiency",    99.0,   Units.unitNamed("%"));

        measuredTurbidity = new SelectableQuantityParameter("turbidity",  "Measured Turbidity", false, 0.5, Units.unitNamed("NTU"));

        includeCtSum = new BooleanParameter("includeCTSUM", "Include in Ct(Sum)", true);

        // All ten parameters go in variables. measuredTurbidity is the only one left out of the
        // Data Entry section; it appears alone under Measured Data.
        variables = new ProcessVariable[10];
        variables[0]  = giardiaInactivation;
        variables[1]  = virusInactivation;
        variables[2]  = cryptoInactivation;
        variables[3]  = includeTocRemoval;
        variables[4]  = molecularWeightCutoff;
        variables[5]  = operatingPressure;
        variables[6]  = recovery;
        variables[7]  = turbidityRemoval;
        variables[8]  = measuredTurbidity;
        variables[9]  = includeCtSum;

        variableGroups = new ProcessSection[2];
        variableGroups[0] = new ProcessSection(Localization.translate("Data Entry"), new ProcessVariable[]{
                                               giardiaInactivation, virusInactivation, cryptoInactivation, includeTocRemoval,
                                               molecularWeightCutoff, operatingPressure, recovery, turbidityRemoval, includeCtSum});
        // Each connection ties the TOC checkbox to one of the three inputs that only the TOC
        // branch of computeStreams reads.
        ProcessConnection connection1 = new ProcessConnection(includeTocRemoval, molecularWeightCutoff);
        ProcessConnection connection2 = new ProcessConnection(includeTocRemoval, operatingPressure);
        ProcessConnection connection3 = new ProcessConnection(includeTocRemoval, recovery);
        variableGroups[0].setEditors(new ProcessConnection[] {connection1, connection2, connection3});

        variableGroups[1] = new ProcessSection(Localization.translate("Measured Data"), new ProcessVariable[] {
            measuredTurbidity});
    }

    @Override
    public final boolean hasData()
    {
        return true;
    }

    @Override
    public final StateVector[] computeStreams(StateVector[] inputStreams, LinkedList notes, ProcessValues processValues)
    {
        StateVector outVector;
        StateVector inVector;

        // Only the first inlet is read. Starting from a copy means every entry not set below
        // passes through unchanged.
        inVector = inputStreams[0];
        outVector = new StateVector();
        outVector.copyFrom(inVector);
        processValues.updateFrom(inVector);

        // No disinfectant residual
        outVector.setValue(1076, 0d);
        // The matching processValues entry is zeroed too. The Ct(Sum) step later adds entry 1023,
        // so that addition contributes nothing for this process.
        processValues.setValue(1023, 0d);

        if (measuredTurbidity.selected)
        {
            outVector.setValue(1002, measuredTurbidity.getConvertedValue());
        }
        else
        {
            final double turbidity = inVector.getRaw(1002);
            // Example: inlet 2 NTU with 99 percent removal gives 2 × (100 − 99) / 100 = 0.02.
            final double turbidityOut = turbidity * (100d-turbidityRemoval.getConvertedValue()) / 100d;
            outVector.setValue(1002, turbidityOut);
        }

        final double giardiaLog = giardiaInactivation.getConvertedValue();
        final double virusLog = virusInactivation.getConvertedValue();
        final double cryptoLog = cryptoInactivation.getConvertedValue();
        // The entered logs are recorded as this unit's credits and then added to the inlet totals.
        // For example, inlet 1.5 plus entered 2 gives 3.5, written to both the stream and
        // processValues.
        processValues.setValue(1004, giardiaLog);
        processValues.setValue(1010, virusLog);
        processValues.setValue(1016, cryptoLog);
        double logLine = inVector.getRaw(1036);
        logLine += giardiaLog;
        outVector.setValue(1036, logLine);
        processValues.setValue(1044, logLine);

        logLine = inVector.getRaw(1047);
        logLine += virusLog;
        outVector.setValue(1047, logLine);
        processValues.setValue(1045, logLine);

        logLine = inVector.getRaw(1114);
        logLine += cryptoLog;
        outVector.setValue(1114, logLine);
        processValues.setValue(1046, logLine);

        if (includeTocRemoval.selected)
        {
///////////// TOC Calculations ///////////////////////////////////////////////////////////////////////////////////////////////////
            final double pressure = operatingPressure.valueIn(Units.unitNamed("psi"));
            final double molecularWeight = molecularWeightCutoff.getConvertedValue();
            // Recovery is a percentage; the permeate flow is later set to the feed value × recov ×
            // 0.01, so a feed of 1000 at the default 30 gives 300.
            final double recov = recovery.getConvertedValue();

            final double feedToc   = inVector.getRaw(1005);
            final double feedUv254 = inVector.getRaw(1012);
            // The four feed values are scaled by the same two divisors, and the permeate values
            // are multiplied back by those factors before they are stored.
            final double feedCalcium = inVector.getRaw(1090)/1000d/100.088d;
            final double feedMagnesium = inVector.getRaw(1091)/1000d/100.088d;
            final double feedCarbonate = inVector.getRaw(1089)/1000d/100.088d;
            final double feedAlkalinity = inVector.getRaw(1015)/1000d/100.088d;
            // temperature in Kelvin
            final double kelvin = inVector.getRaw(1003)+273.15d;

            // Three temperature-dependent constants are each computed as a log10 expression in
            // kelvin and then raised to a power of ten; the bisection condition uses all three.
            final double logK1 = -(3404.71/kelvin)+14.8435-0.032786*kelvin;
            final double K1 = Math.pow(10d, logK1);
            final double logK2 = -(2902.39/kelvin)+6.498-0.02379*kelvin;
            final double K2 = Math.pow(10d, logK2);
            final double logKw = -(4470.99/kelvin)+6.0875-0.01706*kelvin;
            final double Kw = Math.pow(10d, logKw);

            // B1 to B4, kF1 and kF2 are exponentials of reciprocal temperature and are used only
            // in the charge balance.
            final double tValue3  = -72320d/(kelvin*8.31441d);
            final double B1       = Math.exp(tValue3);
            final double tValue7  = 159800d/(kelvin*8.31441d);
            final double B3       = Math.exp(-tValue7);
            final double tValue8  = -65180d/(kelvin*8.31441d);
            final double B2       = Math.exp(tValue8);
            final double tValue9  = -159760d/(kelvin*8.31441d);
            final double B4       = Math.exp(tValue9);
            final double kF1      = Math.exp(1659.769003453041d*(0.003411222923418046d-1d/kelvin)-17.5d);
            final double kF2      = Math.exp(6279.459396397338d*(0.003411222923418046d-1d/kelvin)-21.414d);

            // Each y is a regression score on logs of the inputs. The pass-through fraction is 1 /
            // (1 + e^y), so y = 0 lets half through and a larger y lets less through.
            final double yToc = 0.986+2.59*Math.log(feedToc)-0.385*Math.log(feedToc)*Math.log(molecularWeight);
            final double yHardness = 13.1 -recov*.0568-0.261*Math.log(molecularWeight)*Math.log(feedCalcium*100.088*1000d+feedMagnesium*100.088
                    *1000d);
            final double yCarbonate = 5.88-0.00451*Math.log(molecularWeight)*pressure-0.0171*Math.log(molecularWeight)*recov
                    +0.000082*Math.log(molecularWeight)*recov*pressure;
            final double A3       = feedAlkalinity*100.088/2d*1000d;
            final double yAlkalinity = 7.5-.421*Math.log(molecularWeight)*Math.log(A3)+0.00338*Math.log(molecularWeight)*Math.log(A3)*pressure
                    -0.000145 * Math.log(molecularWeight)*recov*pressure;

            final double tocFraction = 1d/(1+Math.exp(yToc));
            final double hardnessFraction = (1d/(1d + Math.exp(yHardness)));
            final double carbonateFraction = (1d/(1d + Math.exp(yCarbonate)));
            final double alkalinityFraction = (1d/(1d + Math.exp(yAlkalinity)));
            // UV254 shares the TOC fraction, and calcium and magnesium share the hardness
            // fraction.
            final double permeateToc = feedToc*tocFraction;
            final double permeateUv254 = feedUv254*tocFraction;
            final double permeateCalcium = feedCalcium*hardnessFraction;
            final double permeateMagnesium = feedMagnesium*hardnessFraction;
            final double permeateCarbonate = feedCarbonate*carbonateFraction;
            final double permeateAlkalinity = feedAlkalinity*alkalinityFraction;

            // Solve for pH by bisection between 3 and 13
            double lowPH  = 3d;
            double highPH = 13d;
            double pH;
            double hydrogen;
            // The interval starts 10 wide and halves each pass, so the loop runs 14 times (10 /
            // 2^14 ≈ 0.0006 < 0.001). pH ends as the midpoint of the last pass, and hydrogen keeps
            // the value for that pH for the charge balance below.
            do
            {
                pH = (lowPH + highPH) / 2d;
                hydrogen = Math.pow(10d, -pH);
                // When permeateAlkalinity exceeds the right-hand side, the lower bound moves up and
                // the search continues at higher pH.
                if (permeateAlkalinity > permeateCarbonate * ((K1*hydrogen + 2d*K1*K2) / (hydrogen*hydrogen + K1*hydrogen + K1*K2))
                        + Kw/hydrogen - hydrogen)
                {
                    lowPH = pH;
                }
                else
                {
                    highPH = pH;
                }
            }
            while (Math.abs(highPH - lowPH) >= 0.001);

            // Entries 1006 and 1061 are read from outVector, which still holds their feed values
            // at this point because nothing above sets them.
            final double chargeBalance = permeateAlkalinity - (permeateCalcium*(2d+B3/hydrogen)/(1d+B3/hydrogen+B1/(hydrogen*hydrogen))
                    + permeateMagnesium*(2d+B2/hydrogen)/(1d+B2/hydrogen+B4/(hydrogen*hydrogen))
                    + outVector.getRaw(1006)/1000d/14.007d/(1d+kF2/hydrogen)
                    - outVector.getRaw(1061)/1000d/51.452000000000005d/(1d+hydrogen/kF1));

            // A positive balance goes to 1093 and a negative one goes to 1092 as its magnitude, so
            // at most one of the two is non-zero.
            outVector.setValue(1093, Math.max(0d, chargeBalance));
            outVector.setValue(1092, Math.max(0d, -chargeBalance));


            // modify permeate values and recompute speciation
            outVector.setValue(1001, inVector.getRaw(1001) * recov * 0.01d);
            outVector.setValue(1005, permeateToc);
            outVector.setValue(1012, permeateUv254);
            outVector.setValue(1090, permeateCalcium*100.088*1000d);
            outVector.setValue(1091, permeateMagnesium*100.088*1000d);
            outVector.setValue(1089, permeateCarbonate*100.088*1000d);
            // The bisection pH is stored directly; computeSpeciation then works from these updated
            // permeate values.
            outVector.setValue(1004, pH);
            outVector.setValue(1015, permeateAlkalinity*100.088*1000d);

            outVector.setValue(1096, 0d);
            outVector.setValue(1097, 0d);

            ProcessConnection.computeSpeciation(outVector);
        }

        // Each of four output running totals gets the matching processValues entry added, and the
        // sum is also recorded in processValues.
        if (includeCtSum.selected)
        {
            logLine = outVector.getRaw(1063);
            logLine += processValues.getValue(1020);
            outVector.setValue(1063, logLine);
            processValues.setValue(1040, logLine);

            logLine = outVector.getRaw(1069);
            logLine += processValues.getValue(1021);
            outVector.setValue(1069, logLine);
            processValues.setValue(1041, logLine);

            logLine = outVector.getRaw(1075);
            logLine += processValues.getValue(1022);
            outVector.setValue(1075, logLine);
            processValues.setValue(1042, logLine);

            logLine = outVector.getRaw(1078);
            logLine += processValues.getValue(1023);
            outVector.setValue(1078, logLine);
            processValues.setValue(1043, logLine);
        }

        // The array has five outlet slots. Each slot whose code in Connector.streamCodes is
        // WASTEWATER gets the same outVector instance, and every other slot is null, so matching
        // slots share one object.
        int[] outputMap = Connector.streamCodes;
        StateVector[] outVectors = new StateVector[5];
        for (int i = 0; i < 5; ++i)
        {
            if (outputMap[i] == Connector.WASTEWATER)
            {
                outVectors[i] = outVector;
            }
            else
            {
                outVectors[i] = null;
            }
        }

        return outVectors;
    }
}
