package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.processes.editor.BooleanParameter;
import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;

/**
 * Links an output variable to either a boolean gate or a selectable residual
 * flag, whose state decides whether the connection is flowing.
 */
public class ProcessConnection {

	public BooleanParameter gate = null;
	public SelectableQuantityParameter residual = null;
	public ProcessVariable output;
	public boolean inverted = false;
	
	
	/**
	 * Recomputes pH, carbonate, calcium and magnesium (including precipitation)
	 * and alkalinity of the state vector.
	 */
	static void computeSpeciation(StateVector sv) {
		double carbonateIn = sv.getRaw(1089);
		double carbonatePrecipitatedIn = sv.getRaw(1096);
		double calciumIn = sv.getRaw(1090);
		double magnesiumIn = sv.getRaw(1091);
		double magnesiumPrecipitatedIn = sv.getRaw(1097);
		double chlorineIn = sv.getRaw(1061);
		double ammoniaIn = sv.getRaw(1006);
		// Input temperature is in degrees Celsius; the rate constants below need kelvin.
		double kTemp = sv.getRaw(1003) + 273.15;
		// molar concentrations
		double totalCarbonate = carbonateIn / 1000.0 / 100.088 + carbonatePrecipitatedIn / 1000.0 / 100.088;
		// Calcium includes the precipitated carbonate, so totals hold however much has
		// precipitated. For example, 100.088 with nothing precipitated gives 100.088 / 1000 /
		// 100.088 = 0.001.
		double totalCalcium = calciumIn / 1000.0 / 100.088 + carbonatePrecipitatedIn / 1000.0 / 100.088;
		double totalMagnesium = magnesiumIn / 1000.0 / 100.088 + magnesiumPrecipitatedIn / 1000.0 / 58.3258;
		double totalChlorine = chlorineIn / 1000.0 / 51.452000000000005;
		double totalAmmonia = ammoniaIn / 1000.0 / 14.007;
		
		// constants and coefficients
		double K1 = Math.pow(10.0, -(3404.71 / kTemp) + 14.8435 - kTemp * 0.032786);
		double K2 = Math.pow(10.0, -(2902.39 / kTemp) + 6.498 - kTemp * 0.02379);
		double Kw = Math.pow(10.0, -4470.99 / kTemp + 6.0875 - kTemp * 0.01706);
		double B1 = Math.exp(-72320.0 / (kTemp * 8.31441));
		double B2 = Math.exp(-65180.0 / (kTemp * 8.31441));
		double B3 = Math.exp(-159800.0 / (kTemp * 8.31441));
		double B4 = Math.exp(-159760.0 / (kTemp * 8.31441));
		// temperature corrected from the reference temperature 293.15 K
		double K4 = Math.exp(1659.769003453041 * (0.003411222923418046 - 1.0 / kTemp) - 17.5);
		double K5 = Math.exp(6279.459396397338 * (0.003411222923418046 - 1.0 / kTemp) - 21.414);
		double K6 = Math.exp(-1507.0221458888843 * (0.003411222923418046 - 1.0 / kTemp) - 19.111);
		double K7 = Math.exp(-13706.324321268736 * (0.003411222923418046 - 1.0 / kTemp) + 38.78);
		
		// procedure used to converge on pH:
		double lowPH = 3.0;
		double highPH = 13.0;
		double otherCations = sv.getRaw(1093);
		double otherAnions = sv.getRaw(1092);
		double pH;
		double carbonate;
		double calcium;
		double carbonatePrecipitated;
		double magnesiumPrecipitated;
		double magnesium;
		double alkalinity;
		// bisection on pH until the charge balance changes sign
		do {
			pH = (lowPH + highPH) / 2.0;
			// Each pass restarts from the totals, so precipitation from an earlier guess never
			// accumulates.
			carbonate = totalCarbonate;
			calcium = totalCalcium;
			carbonatePrecipitated = 0.0;
			magnesiumPrecipitated = 0.0;
			double hydrogen = Math.pow(10.0, -pH);
			double hydroxide = Kw / hydrogen;
			double alpha2 = K1 * K2 / (hydrogen * hydrogen + K1 * hydrogen + K1 * K2);
			double calciumFraction = 1.0 / (1.0 + B1 / hydrogen + B3 / (hydrogen * hydrogen));
			double magnesiumFraction = 1.0 / (1.0 + B2 / hydrogen + B4 / (hydrogen * hydrogen));
			// test for calcium carbonate precipitation
			if (calcium * calciumFraction * (carbonate * alpha2) > K6) {
				double excess = calcium - carbonate;
				// find positive root
				carbonate = (-excess + Math.sqrt(excess * excess + K6 / (alpha2 * calciumFraction) * 4.0)) / 2.0;
				carbonatePrecipitated = totalCarbonate - carbonate;
				calcium -= carbonatePrecipitated;
			}
			magnesium = totalMagnesium;
			// test for magnesium precipitation
			if (totalMagnesium * magnesiumFraction / (hydrogen * hydrogen) > K7) {
				magnesium = K7 * (hydrogen * hydrogen + hydrogen * B2 + B4);
				magnesiumPrecipitated = totalMagnesium - magnesium;
			}
			double alpha1 = K1 * hydrogen / (hydrogen * hydrogen + K1 * hydrogen + K1 * K2);
			double calciumFree = calcium * calciumFraction;
			double magnesiumFree = magnesium * magnesiumFraction;
			double hypochlorite = totalChlorine / (1.0 + hydrogen / K4);
			double ammonium = totalAmmonia / (1.0 + K5 / hydrogen);
			double calciumHydroxide = calciumFree * B1 / hydrogen;
			double magnesiumHydroxide = magnesiumFree * B2 / hydrogen;
			double bicarbonate = carbonate * alpha1;
			double carbonateIon = carbonate * alpha2;
			alkalinity = bicarbonate + carbonateIon * 2.0 + hydroxide - hydrogen;
			// A positive net charge means the guess is too acidic, so the lower bound rises.
			if (otherCations - otherAnions + hydrogen + calciumFree * 2.0 + calciumHydroxide + magnesiumFree * 2.0
					+ magnesiumHydroxide + ammonium - (hydroxide + hypochlorite + carbonateIon * 2.0 + bicarbonate) > 0.0) {
				lowPH = pH;
			} else {
				highPH = pH;
			}
		} while (Math.abs(highPH - lowPH) >= 0.001);
		// pH is the last midpoint tried, not the centre of the final bracket.
		sv.setValue(1004, pH);
		// Each amount is written back with the factor it was read with, so an unchanged amount
		// round-trips.
		sv.setValue(1089, carbonate * 1000.0 * 100.088);
		sv.setValue(1090, calcium * 1000.0 * 100.088);
		sv.setValue(1091, magnesium * 1000.0 * 100.088);
		// This sums the inputs as read, before any precipitation.
		sv.setValue(1016, calciumIn + magnesiumIn);
		sv.setValue(1096, carbonatePrecipitated * 1000.0 * 100.088);
		sv.setValue(1097, magnesiumPrecipitated * 1000.0 * 58.3258);
		// For example, an alkalinity of 0.002 is stored as 100.088.
		sv.setValue(1015, alkalinity * 1000.0 * 100.088 / 2.0);
	}
		
	/**
	 * Create a ProcessConnection that routes the output of a BooleanParameter.
	 *
	 * @param flag the flag that defines whether the process is triggered
	 * @param output the output of the process
	 */
	public ProcessConnection(BooleanParameter flag, ProcessVariable output) {
		this.gate = flag;
		this.output = output;
	}

	public ProcessConnection(SelectableQuantityParameter residualFlag,
			QuantityParameter controlParameter) {
		this.residual = residualFlag;
		this.output = controlParameter;
	}
	
	/**
	 * Return the ProcessVariable that is the source for this connection.
	 * @return the gate if there is one, otherwise the residual flag
	 */
	public ProcessVariable getSource() {
		// The gate takes precedence when both fields are set. With neither set, isFlowing throws
		// NullPointerException.
		if(gate != null) return gate;
		else return residual;
	}

	public ProcessVariable getOutput() {
		return output;
		
	}

	public boolean isFlowing() {
		if(gate != null) {
			if(inverted) return !gate.selected;
			else return gate.selected;
		} else {
			if(inverted) return !residual.selected;
			else return residual.selected;
		}
	}

	public static double computeT10(BooleanParameter tracerStudyFlag, QuantityParameter tracerT10, QuantityParameter tracerFlow, ChoiceVariable baffleType, double volume, double flow) {
		double t10;
		// With tracer data, the measured time is scaled by the flow ratio: t10 of 30 at tracer
		// flow 1000 and flow 2000 gives 15. A flow of zero yields an infinite or NaN result.
		if (tracerStudyFlag.selected) t10 = tracerT10.getConvertedValue() * tracerFlow.getConvertedValue() / flow;
		else t10 = (volume / flow) * BaffleType.fromIndex(baffleType.getSelectedOption().id).getTenTRatio() * 24 * 60;
		return t10;
	}
	
	public static double computeT50(BooleanParameter tracerStudyFlag, QuantityParameter tracerT50, QuantityParameter tracerFlow, ChoiceVariable baffleType, double volume, double flow) {
		double t50;
		// This mirrors computeT10 but uses t50 and the baffle mixing index.
		if (tracerStudyFlag.selected) t50 = tracerT50.getConvertedValue() * tracerFlow.getConvertedValue() / flow;
		else t50 = (volume / flow) * BaffleType.fromIndex(baffleType.getSelectedOption().id).getMixingIndex() * 24 * 60;
		return t50;
	}
}
