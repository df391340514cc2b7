/*
 * Calibration coefficients and formulas for chlorine demand and decay, kept as ProcessVariables so
 * they are stored with the other variable sets. The constructor places all 24 parameters in the
 * variables array and defines the three order options. residualChlorine uses the initial-demand
 * set, A to F. decayFactor uses either the first-order or the second-order set, A to H, chosen by
 * its caller. Values are read through getConvertedValue each time, so edits made in
 * CalibrationDialog take effect on the next call.
 */
package com.calnovia.watpro.main.calibration;

import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.ProcessVariables;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;

public final class ChlorineCalibration extends ProcessVariables
{
	/**
	 * Initial-demand coefficients, used only by residualChlorine.
	 */
	protected final QuantityParameter initialA = new QuantityParameter("initialA", "A", -0.62, null);
	protected final QuantityParameter initialB = new QuantityParameter("initialB", "B", 0.522, null);
	protected final QuantityParameter initialC = new QuantityParameter("initialC", "C", 0.302, null);
	protected final QuantityParameter initialD = new QuantityParameter("initialD", "D", 0.842, null);
	protected final QuantityParameter initialE = new QuantityParameter("initialE", "E", 0.0, null);
	protected final QuantityParameter initialF = new QuantityParameter("initialF", "F", 0.0, null);

	/**
	 * First-order decay set, read by decayFactor when useFirstOrder is true.
	 */
	protected final QuantityParameter decayA1 = new QuantityParameter("DecayA1", "A1", -1.67, null);
	protected final QuantityParameter decayB1 = new QuantityParameter("DecayB1", "B1", 0.0, null);
	protected final QuantityParameter decayC1 = new QuantityParameter("DecayC1", "C1", 1.0, null);
	protected final QuantityParameter decayD1 = new QuantityParameter("DecayD1", "D1", 0.0, null);
	protected final QuantityParameter decayE1 = new QuantityParameter("DecayE1", "E1", 0.0, null);
	protected final QuantityParameter decayF1 = new QuantityParameter("DecayF1", "F1", 0.0, null);
	protected final QuantityParameter decayG1 = new QuantityParameter("DecayG1", "G1", 2.73, null);
	protected final QuantityParameter decayH1 = new QuantityParameter("DecayH1", "H1", 0.0, null);
	/**
	 * Second-order decay set, read by decayFactor otherwise.
	 */
	protected final QuantityParameter decayA2 = new QuantityParameter("DecayA2", "A2", -2.44, null);
	protected final QuantityParameter decayB2 = new QuantityParameter("DecayB2", "B2", -1.57, null);
	protected final QuantityParameter decayC2 = new QuantityParameter("DecayC2", "C2", 0.799, null);
	protected final QuantityParameter decayD2 = new QuantityParameter("DecayD2", "D2", 0.422, null);
	protected final QuantityParameter decayE2 = new QuantityParameter("DecayE2", "E2", 0.0, null);
	protected final QuantityParameter decayF2 = new QuantityParameter("DecayF2", "F2", 0.0, null);
	protected final QuantityParameter decayG2 = new QuantityParameter("DecayG2", "G2", 0.0, null);
	protected final QuantityParameter decayH2 = new QuantityParameter("DecayH2", "H2", 1.0, null);

	protected final ChoiceVariable order = new ChoiceVariable("Order", "Use Order", 2);
	/**
	 * Threshold on Cl2/TOC that the label ties to using the first-order set.
	 */
	protected final QuantityParameter ratio = new QuantityParameter("Ratio", "Use 1st Order when Cl2/TOC >", 0.0, null);

	public ChlorineCalibration()
	{
		// Exactly 24 slots, indexes 0 to 23, all filled below.
		super(24);
		variables[0] = initialA;
		variables[1] = initialB;
		variables[2] = initialC;
		variables[3] = initialD;
		variables[4] = initialE;
		variables[5] = initialF;
		variables[6] = decayA1;
		variables[7] = decayB1;
		variables[8] = decayC1;
		variables[9] = decayD1;
		variables[10] = decayE1;
		variables[11] = decayF1;
		variables[12] = decayG1;
		variables[13] = decayH1;
		variables[14] = decayA2;
		variables[15] = decayB2;
		variables[16] = decayC2;
		variables[17] = decayD2;
		variables[18] = decayE2;
		variables[19] = decayF2;
		variables[20] = decayG2;
		variables[21] = decayH2;
		variables[22] = order;
		variables[23] = ratio;
		// Ids 0, 1 and 2 are the values CalibrationDialog stores as selectedIndex and getOrder
		// returns.
		order.addOption("1st", 0);
		order.addOption("2nd", 1);
		order.addOption("Both", 2);
	}

	public final int getOrder()
	{
		// Returns the option id saved by CalibrationDialog: 0 first, 1 second, 2 both.
		return order.selectedIndex;
	}

	public final double getRatio()
	{
		return ratio.getConvertedValue();
	}

	public final double decayFactor(boolean useFirstOrder, double chlorine, double toc,
																	double temperature, double ph, double uva)
	{
		double a, b, c, d, e, f, g, h;
		// Picks which eight-coefficient set feeds the shared formula below.
		if(useFirstOrder)
		{
			a = decayA1.getConvertedValue();
			b = decayB1.getConvertedValue();
			c = decayC1.getConvertedValue();
			d = decayD1.getConvertedValue();
			e = decayE1.getConvertedValue();
			f = decayF1.getConvertedValue();
			g = decayG1.getConvertedValue();
			h = decayH1.getConvertedValue();
		}
		else
		{
			a = decayA2.getConvertedValue();
			b = decayB2.getConvertedValue();
			c = decayC2.getConvertedValue();
			d = decayD2.getConvertedValue();
			e = decayE2.getConvertedValue();
			f = decayF2.getConvertedValue();
			g = decayG2.getConvertedValue();
			h = decayH2.getConvertedValue();
		}
		// The log terms need positive chlorine, TOC, temperature and UVA. With uva 0, even a zero
		// f gives 0 times negative infinity, which is NaN. With the first-order defaults and
		// positive UVA, decay is T times TOC to the 2.73 times e to the -1.67; T = 20 and TOC = 1
		// give about 3.76.
		double decay = Math.exp(a + b * Math.log(chlorine / toc) + c * Math.log(temperature)
													  + d * ph + e * uva + f * Math.log(uva) + g * Math.log(toc));
		// An h of 0 makes this 1, as in the first-order defaults; the second-order default of 1
		// divides by chlorine.
		double reaction = Math.pow(chlorine, h);
		return decay / reaction;
	}

	public final double residualChlorine(double cl, double toc, double temperature, double ph, double uva)
	{
		double a = initialA.getConvertedValue();
		double b = initialB.getConvertedValue();
		double c = initialC.getConvertedValue();
		double d = initialD.getConvertedValue();
		double e = initialE.getConvertedValue();
		double f = initialF.getConvertedValue();
		// Unlike decayFactor, pH enters through its log here, so pH and UVA must both be positive.
		// With defaults, cl = 4, toc = 2 and T = 20 give an exponent near 1.230, a demand of about
		// 3.42 and a result of about 0.58.
		double decay = Math.exp(a + b * Math.log(cl / toc) + c * Math.log(temperature)
													  + d * Math.log(toc) + e * Math.log(ph)
														+ f * Math.log(uva));
		// The result is not clamped, so a demand above cl gives a negative value.
		return cl - decay;
	}
}
