/*
 * Holds ten default effluent limits and required log reductions as keyed process variables, each
 * with a default value and unit. getLimit looks up a limit by key and returns it in the caller's
 * unit. The three reduction targets start unselected, so until someone selects them they count as
 * no limit.
 */
package com.calnovia.watpro.main;

import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.ProcessVariables;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.Units;

public final class EffluentStandards extends ProcessVariables
{
	public EffluentStandards()
	{
		super(10);
		variables[0] = new QuantityParameter("cl2", "Max Effluent Chlorine Concentration", 4.0, Units.unitNamed("mg/L"));
		variables[1] = new QuantityParameter("clo2", "Max Effluent Chlorine Dioxide Concentration", 0.8, Units.unitNamed("mg/L"));
		variables[2] = new QuantityParameter("nh2cl", "Max Effluent Chloromine Concentration", 1.0, Units.unitNamed("mg/L"));
		variables[3] = new QuantityParameter("tthm", "Max Effluent TTHMs", 100.0, Units.unitNamed("ug/L"));
		variables[4] = new QuantityParameter("haa5", "Max Effluent HAA5s", 100.0, Units.unitNamed("ug/L"));
		variables[5] = new QuantityParameter("chlorite", "Max Effluent Chlorite", 1.0, Units.unitNamed("mg/L"));
		variables[6] = new SelectableQuantityParameter("giardiaReduction", "Total Giardia Reduction Required", false, 6.0, Units.unitNamed("log(10)"));
		variables[7] = new SelectableQuantityParameter("virusReduction", "Total Virus Reduction Required", false, 7.0, Units.unitNamed("log(10)"));
		variables[8] = new SelectableQuantityParameter("cryptoReduction", "Total Crypto Reduction Required", false, 2.0, Units.unitNamed("log(10)"));
		variables[9] = new QuantityParameter("turbidity", "Max Effluent Turbidity", 0.5, Units.unitNamed("NTU"));
	}
	
	/**
	 * Scans the variables in order and returns the first key match, converted to limitUnit; for
	 * example, getLimit("turbidity", the NTU unit) reads the 0.5 default. An unknown key returns
	 * NaN. Callers should test the result with Double.isNaN, because NaN never equals anything.
	 */
	public final double getLimit(final String key, final Unit limitUnit)
	{
		for (final ProcessVariable v : variables)
		{
			if (v.key.equals(key))
			{
				if (v instanceof QuantityParameter)
				{
					final QuantityParameter regParam = (QuantityParameter) v;
					return regParam.valueIn(limitUnit);
				}
				else if (v instanceof SelectableQuantityParameter)
				{
					final SelectableQuantityParameter regParam = (SelectableQuantityParameter) v;
					// An unselected reduction target returns NaN, the same as a missing key, so
					// callers cannot tell the two cases apart.
					if (regParam.selected)
						return regParam.valueIn(limitUnit);
					return Double.NaN;
				}
			}
		}
		return Double.NaN;
	}
}
