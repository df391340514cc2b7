/*
 * Models a pipe as a DisinfectionCtProcess whose contact volume comes from length and diameter.
 * initialize adds those inputs and the baffling choice to the inherited tracer, residual and
 * turbidity inputs. applyTreatment changes nothing in the stream.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.ProcessSection;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Units;

public class ProcessPIPE extends DisinfectionCtProcess
{
    private QuantityParameter length;
    private QuantityParameter diameter;

    @Override
    protected final void initialize() 
    {
        super.initialize();

        length   = new QuantityParameter("length", "Length", 100d, Units.unitNamed("m"));
        diameter = new QuantityParameter("diameter", "Diameter", 1d, Units.unitNamed("m"));

        // Only the five types in BaffleType.values are offered, and each is keyed by its index.
        baffleType = new ChoiceVariable("baffleType", "Baffling Description", 0);
        for (BaffleType baffle : BaffleType.values)
        {
            baffleType.addOption(baffle.getLabel(), baffle.getIndex());
        }

        variables = new ProcessVariable[11];
        variables[0]  = length;
        variables[1]  = diameter;
        variables[2]  = baffleType;
        variables[3]  = tracerStudyFlag;
        variables[4]  = tracerFlow;
        variables[5]  = tracerT10;
        variables[6]  = tracerT50;
        variables[7]  = chlorineResidual;
        variables[8]  = clo2Residual;
        variables[9]  = turbidity;
        variables[10] = this.includeCtSum;

        variableGroups = new ProcessSection[2];
        variableGroups[0] = new ProcessSection(Localization.translate("Data Entry"), new ProcessVariable[]{
                                               length, diameter, baffleType, this.includeCtSum});
        variableGroups[1] = new ProcessSection(Localization.translate("Measured Data"), new ProcessVariable[]{
                                               tracerStudyFlag, tracerFlow, tracerT10, tracerT50,
                                               chlorineResidual, clo2Residual, turbidity});
        // Each connection ties tracerStudyFlag to one of the three tracer inputs.
        ProcessConnection[] editors = new ProcessConnection[3];
        editors[0] = new ProcessConnection(tracerStudyFlag, tracerFlow);
        editors[1] = new ProcessConnection(tracerStudyFlag, tracerT10);
        editors[2] = new ProcessConnection(tracerStudyFlag, tracerT50);
        variableGroups[1].setEditors(editors);
    }

    @Override
    public final boolean hasData()
    {
        return true;
    }

    @Override
    protected final double computeVolume()
    {
        // pipe volume: length times cross-section area
        final double radius = diameter.getConvertedValue() / 2d;
        // With the defaults, length 100 and diameter 1 give radius 0.5 and a volume of 100 × π ×
        // 0.25 ≈ 78.54.
        return length.getConvertedValue() * Math.PI * radius * radius;
    }

    @Override
    protected final void applyTreatment(StateVector startVector, StateVector endVector)
    {
        
    }
}
