/*
 * Models a UV contactor that runs the first inlet through chemical additions, UV log removal and
 * disinfection steps in a fixed order. The result goes to the outlet slots coded as wastewater.
 * The three entered log inactivations, the fluence value and whether fluence is selected are all
 * handed to LogRemovalCalculator.applyUvRemoval.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.model.ProcessValues;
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
 * Ultraviolet disinfection process; the log inactivations are entered directly
 * or derived from the fluence.
 */
public class ProcessUVCONT extends UnitProcess
{
    /**
     * Entered log inactivations, with defaults 2, 3 and 2 for Giardia, virus and Cryptosporidium.
     */
    private QuantityParameter giardiaInactivation;
    private QuantityParameter virusInactivation;
    private QuantityParameter cryptoInactivation;
    /**
     * Unselected by default; its selected flag and value both go to applyUvRemoval.
     */
    private SelectableQuantityParameter fluence;

    @Override
    protected final void initialize() 
    {
        giardiaInactivation = new QuantityParameter("logGiardia",  "Log Inactivation Giardia", 2d, Units.unitNamed("log(10)"));
        virusInactivation   = new QuantityParameter("logVirus",    "Log Inactivation Virus", 3d, Units.unitNamed("log(10)"));
        cryptoInactivation  = new QuantityParameter("logCrypto",   "Log Inactivation Cryptosporidum", 2d, Units.unitNamed("log(10)"));
        fluence      = new SelectableQuantityParameter("fluence",    "Fluence (UV Dose)", false, 0.5, Units.unitNamed("mJ/cm"));

        variables = new ProcessVariable[4];
        variables[0] = giardiaInactivation;
        variables[1] = virusInactivation;
        variables[2] = cryptoInactivation;
        variables[3] = fluence;

        variableGroups    = new ProcessSection[1];
        variableGroups[0] = new ProcessSection(Localization.translate("Data Entry"), new ProcessVariable[] {
                                               giardiaInactivation, virusInactivation, cryptoInactivation, fluence});
        // Each connection links fluence to one of the three log inputs and has inverted set.
        ProcessConnection giardialog = new ProcessConnection(fluence, giardiaInactivation);
        giardialog.inverted = true;
        ProcessConnection virusLocg = new ProcessConnection(fluence, virusInactivation);
        virusLocg.inverted = true;
        ProcessConnection cryptolog = new ProcessConnection(fluence, cryptoInactivation);
        cryptolog.inverted = true;
        variableGroups[0].setEditors(new ProcessConnection[] {
                                     giardialog, virusLocg, cryptolog});
    }

    @Override
    public final boolean hasData()
    {
        return true;
    }

    @Override
    public final StateVector[] computeStreams(StateVector[] inputs, LinkedList notes, ProcessValues values)
            throws SolverException
    {
        // Only the first inlet is read.
        StateVector inputState = inputs[0];
        hasFreshChlorineDose(inputState);
        // The chlorine dioxide check runs on the unmodified inlet, and its result goes to
        // applyDisinfection at the end.
        boolean freshChlorineDioxide = hasFreshChlorineDioxideDose(inputState);

        StateVector outputState = new StateVector();
        outputState.copyFrom(inputState);
        values.updateFrom(inputState);

        // The three chemical steps change outputState before speciation is computed, so speciation
        // reflects those additions.
        WatproFileLoader.applyChemicalBalance(outputState, values);
        WatproFileLoader.applyFerrousSulfate(outputState, values);
        WatproFileLoader.applyFerrousChloride(outputState, values);
        ProcessConnection.computeSpeciation(outputState);

        // processValues entries 1001 to 1003 are reset to zero before the removal and treatment
        // calls receive values.
        values.setValue(1001, 0d);
        values.setValue(1002, 0d);
        values.setValue(1003, 0d);

        LogRemovalCalculator.applyUvRemoval(outputState, fluence.selected, fluence.getConvertedValue(),
                                                 giardiaInactivation.getConvertedValue(),
                                                 virusInactivation.getConvertedValue(),
                                                 cryptoInactivation.getConvertedValue(), values);
        LogRemovalCalculator.applyTreatment(outputState, values);

        // Speciation is recomputed after removal and treatment, so applyDisinfection sees the
        // updated state.
        ProcessConnection.computeSpeciation(outputState);
        // values.getValue(1002) is read after the reset above and after the calls that follow it.
        WatproFileLoader.applyDisinfection(outputState, freshChlorineDioxide, values.getValue(1002),
                                           DisinfectantKinetics.inactivation(), values);
        // Each of the five slots whose code in Connector.streamCodes is WASTEWATER gets the same
        // outputState instance, and every other slot is null.
        int[] outputLinks = Connector.streamCodes;
        StateVector[] outputs = new StateVector[5];
        for (int i = 0; i < 5; ++i)
        {
            if (outputLinks[i] == Connector.WASTEWATER)
            {
                outputs[i] = outputState;
            }
            else
            {
                outputs[i] = null;
            }
        }

        return outputs;
    }
}
