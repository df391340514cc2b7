/*
 * Models a disinfectant dosing point. The single inlet stream is copied, and the chosen dose in
 * mg/L is added to the residual slots of the selected disinfectant. The result goes to every
 * wastewater outlet. initialize creates the two editor variables that computeStreams reads, so it
 * has to run before any stream is computed.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.model.Measurement;
import com.calnovia.watpro.main.model.Note;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.ProcessSection;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Units;

import java.util.LinkedList;

/**
 * Disinfectant Addition.
 * Allows dosing of disinfectants: Cl2, NH2Cl, NaOCl (as Cl2) and ClO2.
 */
public class ProcessDSEDIS extends UnitProcess {

    /**
     * Its selectedIndex chooses which group of stream slots computeStreams updates.
     */
    private ChoiceVariable disinfectantType;
    private QuantityParameter dosage;

    public ProcessDSEDIS() {
        super();
    }

    @Override
    protected final void initialize() {
        // The option values 0 to 3 are the numbers the type checks in computeStreams test for, so
        // changing the order or values moves doses to other slots.
        disinfectantType = new ChoiceVariable("disType", "Disinfectant Type", 0);
        disinfectantType.addOption("Cl2 - Chlorine", 0);
        disinfectantType.addOption("NH2Cl - Chloroamines", 1);
        disinfectantType.addOption("NaOCl - As Cl2", 2);
        disinfectantType.addOption("ClO2 - Chlorine Dioxide", 3);

        dosage = new QuantityParameter("dosage", "Disinfectant Dosage", 2.0, Units.unitNamed("mg/L"));

        // Bounds the dosage at 500; the default set just above is 2.0 mg/L.
        this.dosage.maxValue = 500.0;

        this.variables = new ProcessVariable[2];
        this.variables[0] = disinfectantType;
        this.variables[1] = dosage;

        this.variableGroups = new ProcessSection[1];
        this.variableGroups[0] = new ProcessSection(Localization.translate("Data Entry"),
                new ProcessVariable[] { this.disinfectantType, this.dosage });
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
        // Starting from a full copy means every slot not written below passes through from the
        // inlet unchanged.
        output.copyFrom(input);
        pv.updateFrom(input);

        int type = disinfectantType.selectedIndex;
        double dosVal = dosage.getConvertedValue(); // mg/L

        // Cleared on every pass before any branch, so it reads zero even when the dose is not
        // positive or no type branch matches.
        output.setValue(1020, 0.0);

        // Apply dosage based on disinfectant type
        if (type == 0 || type == 2) { // Cl2 or NaOCl (as Cl2)
            if (dosVal > 0) {
                // The flag is read from output, which still holds the inlet value at this point.
                // Example with a dose of 2 and inlet values of 0.5 in both 1061 and 1059: with the
                // flag already set, both become 2.5; without it, 1061 becomes 2.5 and 1059
                // restarts at 2.
                boolean hadFlag = output.getRaw(1058) == 1.0;
                output.setValue(1058, 1.0);
                output.setValue(1061, input.getRaw(1061) + dosVal);
                if (hadFlag) {
                    output.setValue(1059, input.getRaw(1059) + dosVal);
                } else {
                    output.setValue(1059, dosVal);
                }
                if (type == 0) {
                    // Chlorine goes to 1092 and NaOCl to 1093, each increased by dose / 1000 /
                    // 70.906. A 2 mg/L dose adds about 2.82e-5.
                    output.setValue(1092,
                            input.getRaw(1092) + (dosVal / 1000.0 / 70.906));
                } else {
                    output.setValue(1093,
                            input.getRaw(1093) + (dosVal / 1000.0 / 70.906));
                }
            }
        } else if (type == 1) { // Chloroamines
            if (dosVal > 0) {
                // Same accumulate-or-restart rule as the chlorine branch, on the chloramine slots,
                // with no extra quantity added.
                boolean hadFlag = output.getRaw(1070) == 1.0;
                output.setValue(1070, 1.0);
                output.setValue(1073, input.getRaw(1073) + dosVal);
                if (hadFlag) {
                    output.setValue(1071, input.getRaw(1071) + dosVal);
                } else {
                    output.setValue(1071, dosVal);
                }
            }
        } else if (type == 3) { // ClO2
            if (dosVal > 0) {
                // Same rule again for chlorine dioxide; any selectedIndex outside 0 to 3 matches
                // no branch and adds nothing.
                boolean hadFlag = output.getRaw(1064) == 1.0;
                output.setValue(1064, 1.0);
                output.setValue(1067, input.getRaw(1067) + dosVal);
                if (hadFlag) {
                    output.setValue(1065, input.getRaw(1065) + dosVal);
                } else {
                    output.setValue(1065, dosVal);
                }
            }
        }

        // The summary records the displayed option text and the raw dosage.value with its label,
        // not the converted value used in the math.
        summary.add(new Note(disinfectantType.displayName, disinfectantType.valueText()));
        summary.add(new Measurement(dosage.displayName, dosage.value, dosage.getLabel()));

        // distribute output from inlet stream
        StateVector[] outputs = new StateVector[5];
        // Each slot whose stream code is WASTEWATER receives the same output object; all other
        // slots stay null.
        for (int i = 0; i < 5; i++) {
            outputs[i] = null;
            if (Connector.streamCodes[i] == Connector.WASTEWATER) {
                outputs[i] = output;
            }
        }

        return outputs;
    }
}
