/*
 * Models an ozone contactor on top of DisinfectionCtProcess. initialize adds contactor type,
 * chamber and ozone flags, a choice between average and effluent ozone concentration, a volume and
 * the baffling choice to the inherited tracer, residual and turbidity inputs. computeVolume
 * supplies the entered volume. applyOzone picks or halves the concentration, passes it to
 * LogRemovalCalculator.applyOzoneRemoval, and may add fixed credits.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.processes.editor.BooleanParameter;
import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.ComponentPair;
import com.calnovia.watpro.main.processes.editor.ProcessSection;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.RadioQuantityParameter;
import com.calnovia.watpro.main.solver.SolverException;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Units;

/**
 * Ozone contactor. The residual and any first-chamber credits are set in applyOzone;
 * applyTreatment leaves the stream unchanged.
 */
public class ProcessOZONAT extends DisinfectionCtProcess
{
    private ChoiceVariable     contactorType;
    private BooleanParameter   firstChamber;
    private BooleanParameter   ozoneAdded;
    private RadioQuantityParameter averageOzoneConcentration;
    private RadioQuantityParameter effluentOzoneConcentration;
    private QuantityParameter  volume;

    @Override
    protected final void initialize()
    {
        // Runs before the inherited tracerStudyFlag, tracerFlow, tracerT10, tracerT50,
        // chlorineResidual, clo2Residual, turbidity and includeCtSum are placed in variables
        // below.
        super.initialize();

        // applyOzone compares these indices by number: 1 is co-current, 2 is
        // counter-current.
        contactorType = new ChoiceVariable("ozoneType", "Ozone Contactor Type", 0);
        contactorType.addOption("Turbine", 0);
        contactorType.addOption("Co-Current", 1);
        contactorType.addOption("Counter-Current", 2);
        contactorType.addOption("Reactive Flow", 3);

        firstChamber       = new BooleanParameter("firstChamber", "First Chamber in Series", false);
        ozoneAdded         = new BooleanParameter("ozoneAdded", "Ozone Added", false);
        averageOzoneConcentration     = new RadioQuantityParameter("ozoneConcAverage", "Average Ozone Concentration", true, 0.5, Units.unitNamed("mg/L"));
        effluentOzoneConcentration    = new RadioQuantityParameter("ozoneConcEffluent", "Effluent Ozone Concentration", false, 0.5, Units.unitNamed("mg/L"));
        volume             = new QuantityParameter("volume", "Volume", 200d, Units.unitNamed("m3"));

        // Options come from BaffleType.values, which holds five of the seven types, so Filter and
        // Channel are not offered. Each option value is the type's index, 0 to 4.
        baffleType = new ChoiceVariable("baffleType", "Baffling Description", 0);
        for (BaffleType baffle : BaffleType.values)
        {
            baffleType.addOption(baffle.getLabel(), baffle.getIndex());
        }

        variables = new ProcessVariable[15];
        variables[0] = contactorType;
        variables[1] = firstChamber;
        variables[2] = ozoneAdded;
        variables[3] = averageOzoneConcentration;
        variables[4] = effluentOzoneConcentration;
        variables[5] = volume;
        variables[6] = baffleType;
        variables[7] = tracerStudyFlag;
        variables[8] = tracerFlow;
        variables[9] = tracerT10;
        variables[10]= tracerT50;
        variables[11]= chlorineResidual;
        variables[12]= clo2Residual;
        variables[13]= turbidity;
        variables[14]= this.includeCtSum;

        variableGroups    = new ProcessSection[2];
        variableGroups[0] = new ProcessSection(Localization.translate("Data Entry"), new ProcessVariable[]{
                                               contactorType, firstChamber, ozoneAdded,
                                               averageOzoneConcentration, effluentOzoneConcentration,
                                               volume, baffleType, includeCtSum});
        // The pair makes average and effluent concentration alternatives, and applyOzone uses
        // averageOzoneConcentration.selected to decide which one to read.
        ComponentPair pair = new ComponentPair(averageOzoneConcentration, effluentOzoneConcentration);
        variableGroups[0].setGroups(new ComponentPair[] {pair});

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
        return this.volume.getConvertedValue();
    }

    @Override
    protected final void applyTreatment(StateVector startVector, StateVector endVector)
    {

    }

    @Override
    protected final void applyOzone(StateVector output, ProcessValues processValues)
            throws SolverException
    {
        // Average mode uses the entered value as it is. Effluent mode halves the value only for a
        // counter-current contactor with ozone added, so 0.5 becomes 0.25.
        final boolean averageSelected = averageOzoneConcentration.selected;
        double ozoneConcentration;
        if (averageSelected)
        {
            ozoneConcentration = averageOzoneConcentration.getConvertedValue();
        }
        else
        {
            ozoneConcentration = effluentOzoneConcentration.getConvertedValue();
            if (ozoneAdded.selected)
            {
                if (contactorType.selectedIndex == 2)
                {
                    ozoneConcentration = ozoneConcentration / 2d;
                }
            }
        }

        // Removal uses the possibly halved concentration, and the credit thresholds below test
        // that same value.
        LogRemovalCalculator.applyOzoneRemoval(output, ozoneConcentration, processValues);

        // Credits apply only in effluent mode, for a first chamber of a co-current or
        // counter-current contactor. The thresholds are strict, so exactly 0.1 earns nothing. With
        // 0.25 from the halving case, the 1.0 credit to 1047 and 1057 applies, but the 0.5 credit
        // to 1036 and 1046 does not.
        if (!averageSelected && firstChamber.selected)
        {
            if ((contactorType.selectedIndex == 1)
                    || (contactorType.selectedIndex == 2))
            {
                if (ozoneConcentration > 0.1d)
                {
                    double logLine = output.getRaw(1047);
                    logLine += 1.0d;
                    output.setValue(1047, logLine);
                    processValues.setValue(1045, logLine);
                    logLine = output.getRaw(1057);
                    logLine += 1.0d;
                    output.setValue(1057, logLine);
                }

                if (ozoneConcentration > 0.3d)
                {
                    double logLine = output.getRaw(1036);
                    logLine += 0.5d;
                    output.setValue(1036, logLine);
                    processValues.setValue(1044, logLine);
                    logLine = output.getRaw(1046);
                    logLine += 0.5d;
                    output.setValue(1046, logLine);
                }
            }
        }

        // Written last, so the stream residual equals the concentration used for removal and
        // credits.
        output.setValue(1076, ozoneConcentration);
    }
}
