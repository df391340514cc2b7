/*
 * Models a chemical feed that adds one chosen chemical, from fourteen options, at a given dosage
 * to the passing stream. computeStreams copies the first input stream and sets entry 1020 to zero.
 * It then adds the dose to the chemical's own entry and, depending on the chemical, also raises
 * the otherAnions or otherCations tally or a second entry. It records the chosen chemical and dose
 * as notes. The result is a five-slot array in which only the slot whose connector code is
 * WASTEWATER holds the output.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.ProcessSection;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.model.Measurement;
import com.calnovia.watpro.main.model.Note;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Units;

import java.util.LinkedList;

//=================================================================================
public class ProcessDSECHM extends UnitProcess
//=================================================================================
{
  /**
   * The option indices 0–13 are the values switched on in computeStreams. Renumbering an option
   * changes which case handles it.
   */
  private ChoiceVariable chemType;
  private QuantityParameter dosage;


  //------------------------------------------------------------
  @Override
  protected final void initialize()
  //------------------------------------------------------------
  {
    chemType = new ChoiceVariable(
        "chemType",
        "Chemical Type", 0);
    chemType.addOption("Potassium Permanganate", 0);
    chemType.addOption("Sulfuric Acid", 1);
    chemType.addOption("Sodium Hydroxide (Caustic)", 2);
    chemType.addOption("Calcium Hydroxide (Lime)", 3);
    chemType.addOption("Sodium Carbonate (Soda Ash)", 4);
    chemType.addOption("Carbon Dioxide", 5);
    chemType.addOption("Ammonia (as N)", 6);
    chemType.addOption("Alum (Aluminum Sulfate)", 7);
    chemType.addOption("FeCl3 (Ferric Chloride)", 8);
    chemType.addOption("Sulfur Dioxide", 9);
    chemType.addOption("PACl Soln.(80%Bas. 35%Wt.)", 10);
    chemType.addOption("H2SiF6 Soln.(25%Wt.)", 11);
    chemType.addOption("FeSO4 (Ferrous Sulfate)", 12);
    chemType.addOption("FeCl2 (Ferrous Chloride)", 13);

    // Defaults to 2 in mg/L. computeStreams reads the converted value.
    dosage =
      new QuantityParameter(
          "dosageChem",
          "Chemical Dosage",
          2,
        Units.unitNamed("mg/L"));

    variables = new ProcessVariable[] {
        chemType, dosage
    };

    variableGroups = new ProcessSection[] {
        new ProcessSection(Localization.translate("Data Entry"),
            new ProcessVariable[] { chemType, dosage })
    };
  }

  //------------------------------------------------------------
  @Override
  public final boolean hasData() { return true; }
  //------------------------------------------------------------

  //------------------------------------------------------------
  public final StateVector[] computeStreams(
      StateVector[] inputStreams,
      LinkedList notes,
      ProcessValues processValues)
  //------------------------------------------------------------
  {
    // Only the first input stream is read, so inputStreams must have at least one element.
    StateVector inputRiver = inputStreams[0];
    StateVector outputRiver;// the output River

    // All writes go to the copy while reads come from inputRiver. Each case therefore adds to the
    // incoming value, and entries the switch does not touch pass through unchanged.
    outputRiver = new StateVector();
    outputRiver.copyFrom(inputRiver);

    processValues.updateFrom(inputRiver);

    // An index outside 0–13 falls to the default case, which leaves a plain copy with only entry
    // 1020 zeroed.
    int chemicalType = chemType.selectedIndex;
    double dose = dosage.getConvertedValue();

    // Entry 1020 is zeroed for every chemical, before the switch runs.
    outputRiver.setValue(1020, 0);
    // These two tallies are read once from the input. Each case that changes one of them writes it
    // exactly once.
    double otherAnions = inputRiver.getRaw(1092);
    double otherCations = inputRiver.getRaw(1093);

    switch (chemicalType)
    {
      case 0: // Potassium permanganate
        outputRiver.setValue(1007, inputRiver.getRaw(1007) + dose);
        // The tally rises by dose / 1000 / 158.036, so a converted dose of 2 adds about 1.266e-5.
        outputRiver.setValue(1092, otherAnions + dose / 1000.0 / 158.036);
        break;


      case 1: // Sulfuric acid
        outputRiver.setValue(1008, inputRiver.getRaw(1008) + dose);
        // The factor 2 doubles the increase, so a dose of 2 adds 2 × 2 / 1000 / 98.0758 ≈
        // 4.079e-5.
        outputRiver.setValue(1092, otherAnions + dose * 2.0 / 1000.0 / 98.0758);
        break;


      case 2: // Sodium hydroxide
        outputRiver.setValue(1022, inputRiver.getRaw(1022) + dose);
        outputRiver.setValue(1093, otherCations + dose / 1000.0 / 39.9967);
        break;


      case 3: // Calcium hydroxide
        outputRiver.setValue(1099, inputRiver.getRaw(1099) + dose);
        // The second entry rises by dose × 1.35083, so a dose of 2 adds about 2.702.
        outputRiver.setValue(1090, inputRiver.getRaw(1090) +
          dose * 1.3508282744305191);
        break;


      case 4: // Sodium carbonate
        // A dose of 2 adds 2 × 100.0869 / 105.9876 ≈ 1.889 here. The next line adds 2 × 2 / 1000 /
        // 105.9876 ≈ 3.774e-5 to the cations tally.
        outputRiver.setValue(1089, inputRiver.getRaw(1089) + dose * 100.0869 / 105.98759999999999);
        outputRiver.setValue(1093, otherCations + dose * 2.0 / 1000.0 / 105.98759999999999);
        break;


      case 5: // Carbon dioxide
        outputRiver.setValue(1009, inputRiver.getRaw(1009) + dose);
        outputRiver.setValue(1089, inputRiver.getRaw(1089) + dose * 2.2742620827557998);
        break;


      case 6: // Ammonia
        // This case changes only entry 1006. Neither ion tally is adjusted.
        outputRiver.setValue(1006, inputRiver.getRaw(1006) + dose);
        break;


      case 7: // Alum
        outputRiver.setValue(1094, inputRiver.getRaw(1094) + dose);
        outputRiver.setValue(1092, otherAnions + dose * 6.0 / 1000.0 / 594.35028);
        break;

      case 8: // Ferric chloride
        outputRiver.setValue(1095, inputRiver.getRaw(1095) + dose);
        outputRiver.setValue(1092, otherAnions + dose * 3.0 / 1000.0 / 270.2948);
        break;


      case 9: // Sulfur dioxide
        outputRiver.setValue(1013, inputRiver.getRaw(1013) + dose);
        outputRiver.setValue(1092, otherAnions + dose / 1000.0 / 64.062);
        break;


    case  10: // PACl solution
        outputRiver.setValue(1014, inputRiver.getRaw(1014) + dose);
        // Only 35% of the dose enters these terms. A dose of 2 adds 0.7 × 594.35028 / 174.5 ≈
        // 2.384 to entry 1094 and 0.7 / 1000 / 174.5 ≈ 4.011e-6 to the anions tally.
        outputRiver.setValue(1094, inputRiver.getRaw(1094) + dose*.35*594.35028/174.5);
        outputRiver.setValue(1092, otherAnions + 1.0 * (dose * .35 / 1000.0 / 174.5));
        break;


     case 11: // H2SiF6 solution
        outputRiver.setValue(1098, inputRiver.getRaw(1098) + dose);
        // A dose of 2 gives 2 × (0.5 / 1000 / 144.0158) ≈ 6.944e-6.
        outputRiver.setValue(1092, otherAnions + 2.0 * (dose * .25 / 1000.0 / 144.0158));
        break;


     case 12: // Ferrous sulfate
        // The full dose is added to two entries, and neither ion tally changes. The ferrous
        // chloride case below follows the same pattern.
        outputRiver.setValue(1079, inputRiver.getRaw(1079) + dose);
        outputRiver.setValue(1080, inputRiver.getRaw(1080) + dose);
        break;


    case 13: // Ferrous chloride
        outputRiver.setValue(1084, inputRiver.getRaw(1084) + dose);
        outputRiver.setValue(1085, inputRiver.getRaw(1085) + dose);
        break;

    default:
        break;
    }

    /* Handle the notes */
    notes.add(
        new Note(chemType.displayName, chemType.valueText()));
    notes.add(
        new Measurement(dosage.displayName, dosage.value, dosage.getLabel()));

    int[] codes = Connector.streamCodes;
    // Every slot starts as null, and only a slot whose code is WASTEWATER receives the output.
    // This loop assumes Connector.streamCodes has at least five entries.
    StateVector[] outputStreamList = new StateVector[5];

    for (int i = 0; i < 5; ++i)
    {
      outputStreamList[i] = null;

      int code = Connector.streamCodes[i];
      switch (code)
      {
      case Connector.WASTEWATER:
        outputStreamList[i] = outputRiver;
          break;
      default:
        break;
      }
    }
    // The same outputRiver object is placed in every WASTEWATER slot.
    return outputStreamList;// the output River
  }
}
