/*
 * Sets up a disinfection contact tank whose volume is either entered directly or computed as
 * surface area times tank level. A pair of radio parameters chooses between these two inputs, and
 * computeVolume reads only the volume parameter's selected flag to pick the branch. The baffling
 * choice offers the first five BaffleType values. The Data Entry section groups the tank inputs,
 * and the Measured Data section holds the tracer and residual inputs. applyTreatment changes
 * nothing in the streams.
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

public class ProcessCLRWEL extends DisinfectionCtProcess
{
  /**
   * useVolume and surfaceArea form the radio pair. depth is used only when surfaceArea is the
   * active choice.
   */
  private RadioQuantityParameter useVolume;
  private RadioQuantityParameter surfaceArea;
  private QuantityParameter depth;


  //------------------------------------------------------------
  @Override
  protected final void initialize()
  //------------------------------------------------------------
  {
    super.initialize();

    // Volume starts selected and surface area does not, which makes the volume branch of
    // computeVolume the default.
    useVolume = new RadioQuantityParameter(
        "volume", "Volume",
        true, 200, Units.unitNamed("m3"));
    surfaceArea = new RadioQuantityParameter(
        "surfaceArea",
        "Surface Area",
        false, 100, Units.unitNamed("m2"));
    depth = new QuantityParameter(
        "depth",
        "Tank Level",
        5, Units.unitNamed("m"));

    // The initial value is 0, and the options are filled in by the loop below.
    baffleType = new ChoiceVariable(
        "baffleType",
        "Baffling Description", 0);

    BaffleType[] baffleTypes = BaffleType.values;
    // This loop requires BaffleType.values to hold at least five entries. With fewer it throws
    // ArrayIndexOutOfBoundsException, and any entries beyond the fifth are never offered.
    for (int i = 0; i < 5; ++i)
    {
      BaffleType baffle = baffleTypes[i];
      baffleType.addOption(baffle.getLabel(), baffle.getIndex());
    }

    // baffleType is listed both here and in the Data Entry section.
    variables = new ProcessVariable[] {
        useVolume, surfaceArea, depth,
        baffleType,
        tracerStudyFlag,
        tracerFlow,
        tracerT10, tracerT50,
        chlorineResidual, clo2Residual,
        turbidity,
        includeCtSum
      };

    // The sections are filled one at a time so that section 0 can receive its radio pair and its
    // link before section 1 is created.
    variableGroups = new ProcessSection[2];
    variableGroups[0] = new ProcessSection(
          Localization.translate("Data Entry"),
          new ProcessVariable[] { useVolume, surfaceArea, depth, baffleType, includeCtSum });

    // arrange for only one selection to be active
    ComponentPair pair = new ComponentPair(useVolume, surfaceArea);
    // computeVolume reads only useVolume.selected, so the pair registered here decides which
    // branch is used.
    variableGroups[0].setGroups(new ComponentPair[] { pair });

    // link surface area and depth
    ProcessConnection con1 = new ProcessConnection(surfaceArea, depth);
    // Tank level is linked to surface area, since computeVolume only uses depth on the
    // surface-area branch.
    variableGroups[0].setEditors(new ProcessConnection[] { con1 });

    variableGroups[1] = new ProcessSection(
        Localization.translate("Measured Data"),
        new ProcessVariable[] {
            tracerStudyFlag, tracerFlow, tracerT10, tracerT50, chlorineResidual,
            clo2Residual, turbidity });

    // Link the tracer fields to the tracer study flag.
    ProcessConnection[] connections = {
      new ProcessConnection(tracerStudyFlag, tracerFlow),
      new ProcessConnection(tracerStudyFlag, tracerT10),
      new ProcessConnection(tracerStudyFlag, tracerT50),
    };
    // Index 1 is the Measured Data section, which contains the tracer fields being linked.
    variableGroups[1].setEditors(connections);
  }

  //------------------------------------------------------------
  @Override
  public final boolean hasData() { return true; }
  //------------------------------------------------------------

  //------------------------------------------------------------
  @Override
  protected final double computeVolume()
  //------------------------------------------------------------
  {
    // If the volume is selected, the converted default of 200 is returned. Otherwise the result is
    // surface area times depth, so the defaults give 100 × 5 = 500.
    if (useVolume.selected)
      return useVolume.getConvertedValue();
    else
      return surfaceArea.getConvertedValue() *
            depth.getConvertedValue();
  }

  //------------------------------------------------------------
  @Override
  protected final void applyTreatment(StateVector inputStream,
      StateVector outputStream)
  //------------------------------------------------------------
  {
    // There is nothing to do here.
  }
}
