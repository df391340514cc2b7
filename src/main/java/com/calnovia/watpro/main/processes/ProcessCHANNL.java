/*
 * Sets up a channel-shaped disinfection contact unit whose volume is its length times width times
 * depth. initialize first runs the parent's setup and then replaces the variable list, the two
 * editor sections and the baffling choice. The tracer inputs are linked to the tracer study flag
 * in the Measured Data section. hasData always reports true, and applyTreatment leaves the streams
 * untouched.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.ProcessSection;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Units;

public class ProcessCHANNL extends DisinfectionCtProcess
{
  /**
   * These three dimensions feed computeVolume and are only created in initialize, so computeVolume
   * must not run before initialize.
   */
  private QuantityParameter length;
  private QuantityParameter depth;
  private QuantityParameter width;


  //------------------------------------------------------------
  @Override
  protected final void initialize()
   //------------------------------------------------------------
  {
    // The parent's setup runs first so that the inherited parameters listed below exist before
    // they are placed in the arrays.
    super.initialize();

    length = new QuantityParameter(
        "length",
        "Length", 10,
        Units.unitNamed("m"));
    depth = new QuantityParameter(
        "depth",
        "Depth", .5,
        Units.unitNamed("m"));
    width = new QuantityParameter(
        "width",
        "Width", 1,
        Units.unitNamed("m"));

    // includeCtSum appears both in this full list and in the Data Entry section.
    variables = new ProcessVariable[] {
        length,
        depth,
        width,
        tracerStudyFlag,
        tracerFlow,
        tracerT10, tracerT50,
        chlorineResidual, clo2Residual,
        turbidity,
        includeCtSum
      };

    variableGroups = new ProcessSection[] {
       new ProcessSection(Localization.translate("Data Entry"),
         new ProcessVariable[] { length, depth, width, includeCtSum }),
       new ProcessSection(Localization.translate("Measured Data"),
         new ProcessVariable[] { tracerStudyFlag, tracerFlow,
           tracerT10, tracerT50, chlorineResidual, clo2Residual, turbidity })
   };

    // Link the tracer fields to the tracer study flag.
    ProcessConnection[] connections = {
      new ProcessConnection(tracerStudyFlag, tracerFlow),
      new ProcessConnection(tracerStudyFlag, tracerT10),
      new ProcessConnection(tracerStudyFlag, tracerT50),
    };
    // Section index 1 is the Measured Data section built just above, so the tracer links attach to
    // the section that holds those fields.
    variableGroups[1].setEditors(connections);

    // The baffling choice is limited to a single option, the filter type.
    baffleType = new ChoiceVariable(
        "baffleType", "Baffling Description",
        5);
    baffleType.addOption(BaffleType.filter.getLabel(),
        BaffleType.filter.getIndex());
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
    // Converted values are multiplied, so the defaults of 10, 1 and 0.5 give 10 × 1 × 0.5 = 5.
    return length.getConvertedValue() * width.getConvertedValue() *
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
