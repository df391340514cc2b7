/*
 * Models a settling basin as a DisinfectionCtProcess. Its volume is either entered directly or
 * computed as surface area times tank level. applyTreatment cuts turbidity by an entered
 * percentage unless the inherited measured turbidity is selected. initialize adds these inputs and
 * the baffling choice to the inherited tracer, residual and turbidity parameters.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.ComponentPair;
import com.calnovia.watpro.main.processes.editor.ProcessSection;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.RadioQuantityParameter;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Units;

public class ProcessSETBAS extends DisinfectionCtProcess
{
    /**
     * volume and surfaceArea are alternatives, with volume selected by default. computeVolume
     * checks volume.selected to choose between them.
     */
    private RadioQuantityParameter volume;
    private RadioQuantityParameter surfaceArea;
    private QuantityParameter      depth;
    private QuantityParameter      turbidityRemovalEfficiency;

    @Override
    protected final void initialize() 
    {
        super.initialize();

        volume = new RadioQuantityParameter("volume", "Volume", true, 200d, Units.unitNamed("m3"));
        surfaceArea = new RadioQuantityParameter("surfaceArea", "Surface Area", false, 100d, Units.unitNamed("m2"));
        depth  = new QuantityParameter("depth", "Tank Level", 5d, Units.unitNamed("m"));

        // Only the five types in BaffleType.values are offered, and each is keyed by its index.
        baffleType = new ChoiceVariable("baffleType", "Baffling Description", 0);
        for (BaffleType baffle : BaffleType.values)
        {
            baffleType.addOption(baffle.getLabel(), baffle.getIndex());
        }

        turbidityRemovalEfficiency = new QuantityParameter("turbRemoval",     "Turbidity Removal Efficiency",    50d,   Units.unitNamed("%"));

        variables = new ProcessVariable[13];
        variables[0]  = volume;
        variables[1]  = surfaceArea;
        variables[2]  = depth;
        variables[3]  = baffleType;
        variables[4]  = turbidityRemovalEfficiency;
        variables[5]  = tracerStudyFlag;
        variables[6]  = tracerFlow;
        variables[7]  = tracerT10;
        variables[8]  = tracerT50;
        variables[9]  = chlorineResidual;
        variables[10] = clo2Residual;
        variables[11] = turbidity;
        variables[12] = includeCtSum;

        variableGroups = new ProcessSection[2];
        variableGroups[0] = new ProcessSection(Localization.translate("Data Entry"), new ProcessVariable[]{
                                               volume, surfaceArea, depth, baffleType, 
                                               turbidityRemovalEfficiency, this.includeCtSum});
        // The pair makes volume and surface area alternatives, and the connection links depth to
        // surfaceArea, since computeVolume reads depth only when surface area is chosen.
        ComponentPair pair = new ComponentPair(volume, surfaceArea);
        variableGroups[0].setGroups(new ComponentPair[] {pair});
        ProcessConnection area = new ProcessConnection(surfaceArea, depth);
        variableGroups[0].setEditors(new ProcessConnection[] {area});

        variableGroups[1] = new ProcessSection(Localization.translate("Measured Data"), new ProcessVariable[]{tracerStudyFlag, tracerFlow, tracerT10, tracerT50, chlorineResidual, clo2Residual, turbidity});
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
        if (volume.selected)
        {
            return volume.getConvertedValue();
        }
        else
        {
            // With the defaults, surface area 100 times tank level 5 gives 500.
            return surfaceArea.getConvertedValue() * depth.getConvertedValue();
        }
    }

    @Override
    protected final void applyTreatment(StateVector inVector, StateVector outVector)
    {
        // Here turbidity is the inherited measured-turbidity parameter, and the local variable
        // below shadows it. When it is selected, this method leaves outVector's turbidity
        // untouched.
        if (!turbidity.selected)
        {
            final double turbidity = inVector.getRaw(1002);
            // Example: inlet 4 NTU with the default 50 percent removal gives 4 × 50 / 100 = 2.
            final double turbidityOut = turbidity * (100d - turbidityRemovalEfficiency.getConvertedValue()) / 100d;
            outVector.setValue(1002, turbidityOut);
        }
    }
}
