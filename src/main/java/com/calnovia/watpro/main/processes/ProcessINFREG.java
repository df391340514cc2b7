/*
 * Builds the raw-water state for a source node from twelve user entries and derives its carbonate
 * chemistry. computeStreams writes each converted entry into a StateVector under numeric codes,
 * picks required log removals from the giardia count, computes total carbonate from alkalinity, pH
 * and temperature, then runs an equilibrium speciation that overwrites carbonate, calcium,
 * magnesium, hardness and alkalinity and sets the cation and anion sums. initialize must run
 * first, since computeStreams reads the fields it creates; inputStates and projectValues are never
 * read.
 */
package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.processes.editor.ProcessSection;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Units;

import java.util.LinkedList;

public class ProcessINFREG extends ActiveProcess {
	
	// inlet variables
	private QuantityParameter flowRate;
	private QuantityParameter temperature;
	private QuantityParameter localPh;
	private QuantityParameter toc;
	private QuantityParameter uv254;
	private QuantityParameter turbidity;
	private QuantityParameter calciumHardness;
	private QuantityParameter totalHardness;
	private QuantityParameter alkalinity;
	private QuantityParameter ammonia;
	private QuantityParameter bromide;
	private QuantityParameter giardia;
	
	@Override
	protected final void initialize() {
		
		flowRate = new QuantityParameter("FlowRate", "Flow Rate", 
				5000, Units.unitNamed("m3/d"));
		
		temperature = new QuantityParameter("Temperature", "Temperature", 
				10, Units.unitNamed("deg C"));

		// No unit, since pH is dimensionless.
		localPh = new QuantityParameter("LocalPH", "pH", 
				7.5, null);
		
		toc = new QuantityParameter("toc", "TOC", 3.0, Units.unitNamed("mg/L"));

		uv254 = new QuantityParameter("uv254", "UV254 Absorbance",
				0.10, Units.unitNamed("1/cm"));
		
		turbidity = new QuantityParameter("turbidity", "Turbidity",
				0.5, Units.unitNamed("NTU"));
		
		calciumHardness = new QuantityParameter("calciumHardness", "Calcium Hardness (as CaCO3)", 
				80, Units.unitNamed("mg/L"));
		
		totalHardness = new QuantityParameter("totalHardness", "Total Hardness (as CaCO3)", 
				100, Units.unitNamed("mg/L"));
		
		alkalinity = new QuantityParameter("alkalinity", "Alkalinity (as CaCO3)", 
				100, Units.unitNamed("mg/L"));
		
		ammonia = new QuantityParameter("ammonia", "Ammonia (as N)", 
				0.05, Units.unitNamed("mg/L"));
		
		bromide = new QuantityParameter("bromide", "Bromide", 
				0.10, Units.unitNamed("mg/L"));
		
		giardia = new QuantityParameter("giardia", "Giardia", 
				1.0, Units.unitNamed("cysts/100L"));
			
		variables = new ProcessVariable[] { flowRate, temperature, localPh, toc,
											uv254, turbidity, calciumHardness,
											totalHardness, alkalinity, ammonia, bromide, giardia };
		

		variableGroups = new ProcessSection[] { new ProcessSection(
			Localization.translate("Data Entry"),new ProcessVariable[] 
				{flowRate, temperature, localPh, toc, uv254, turbidity,
					calciumHardness, totalHardness, alkalinity, ammonia, bromide, giardia })
		};
	}
	  
	@Override
	public final StateVector[] computeStreams(StateVector[] inputStates,
					LinkedList processRecords, ProcessValues projectValues) {
	  
	  // build the raw water quality from the user entries
	  
	  StateVector newWaterQuality = new StateVector();
	  newWaterQuality.setValue(1001, flowRate.getConvertedValue());
	  double userTemp = temperature.getConvertedValue();
	  newWaterQuality.setValue(1003, userTemp);
	  double userPh = localPh.getConvertedValue();
	  newWaterQuality.setValue(1004, userPh);
	  newWaterQuality.setValue(1005,toc.getConvertedValue());
	  newWaterQuality.setValue(1012,uv254.getConvertedValue());
	  newWaterQuality.setValue(1002,turbidity.getConvertedValue());
	  double userCal = calciumHardness.getConvertedValue();
	  double userTot = totalHardness.getConvertedValue();
	  newWaterQuality.setValue(1090,userCal);
	  newWaterQuality.setValue(1016,userTot);
	  // Magnesium hardness is total minus calcium, clamped at zero: 100 and 80 give 20, while 70
	  // and 80 give 0.
	  newWaterQuality.setValue(1091,Math.max(0,userTot-userCal));
	  double userAlk = alkalinity.getConvertedValue();
	  newWaterQuality.setValue(1015,userAlk);
	  newWaterQuality.setValue(1006,ammonia.getConvertedValue());
	  newWaterQuality.setValue(1011,bromide.getConvertedValue());
	  double userGiardia = giardia.getConvertedValue();
	  double requiredGiardiaLog = 0.0;
	  double requiredVirusLog = 0.0;
	  double requiredCryptoLog = 2.0;
	  // the required log removals depend on the giardia count
	  if (userGiardia < 1) {
		  requiredGiardiaLog = 3.0;
		  requiredVirusLog = 4.0;
	  }
	  else if (userGiardia < 10) {
		  requiredGiardiaLog = 4.0;
		  requiredVirusLog = 5.0;
	  }
	  else if (userGiardia < 100) {
		  requiredGiardiaLog = 5.0;
		  requiredVirusLog = 6.0;
	  }
	  else if (userGiardia < 1000) {
		  requiredGiardiaLog = 6.0;
		  requiredVirusLog = 7.0;
	  }
	  else {
		  requiredGiardiaLog = 7.0;
		  requiredVirusLog = 8.0;
	  }
	  // The virus requirement goes to 1105 and the giardia requirement to 1106.
	  newWaterQuality.setValue(1105,requiredVirusLog);
	  newWaterQuality.setValue(1106,requiredGiardiaLog);
	  // The crypto requirement stays 2.0 whatever the count.
	  newWaterQuality.setValue(1127,requiredCryptoLog);
	
	  	  // Alkalinity in mg/L as CaCO3 to mol/L of CaCO3, dividing by 100.088 g/mol times 1000
	  	  // mg/g; 100 mg/L gives about 0.000999.
	  	  double c0 = userAlk/100088.;
	  
	  	  // convert temperature to Kelvins
	  	  double tableTemp = userTemp + 273.15; // [Kelvins]

	  	  // calculate the carbonate equilibrium constants for specified temperature
	  	  double k1 = Math.pow(10.,-3404.71/(tableTemp) + 14.8435 - ((tableTemp) * 0.032786));
	  	  // Each constant is 10 raised to an expression in absolute temperature; the same three
	  	  // forms are computed again below as acidK1, acidK2 and acidKw.
	  	  double k2 = Math.pow(10.,-2902.39/(tableTemp) + 6.4980 - ((tableTemp) * 0.023790));

	  	  // total carbonate (as CaCO3) from alkalinity and pH
	  	  double kW = Math.pow(10.,-4470.99/(tableTemp) + 6.0875 - ((tableTemp) * 0.017060));
	  	  // Shared denominator [H+]^2 + k1[H+] + k1k2, making alphaOne and alphaTwo the fractions
	  	  // of total carbonate present as bicarbonate and carbonate.
	  	  double denominator = k1 * Math.pow(10.,-userPh) + Math.pow(10.,-userPh) * Math.pow(10.,-userPh) + k1 * k2;
	  	  double alphaOne = (k1 * Math.pow(10.,-userPh)/denominator);
	  	  double alphaTwo = (k1 * k2 / denominator);
	  	  // Equivalents of alkalinity (two per mole of CaCO3) plus [H+] minus [OH-], which leaves
	  	  // only the charge carried by carbonate species.
	  	  double deltaCO2 = c0 * 2 + Math.pow(10.,-userPh) - kW /Math.pow(10.,-userPh);
	  	  double denom2 = (alphaOne + alphaTwo *2);
	  	  // Dividing by alphaOne + 2·alphaTwo gives total carbonate in mol/L, then ×1000×100.088
	  	  // expresses it as mg/L CaCO3 for code 1089.
	  	  double hco3 = deltaCO2 / denom2 * 1000 * 100.088;

	  	  newWaterQuality.setValue(1089,hco3);

	  // equilibrium speciation: charge balance, hardness and alkalinity
	  double carbonateCaCO3 = newWaterQuality.getRaw(1089);
	  // 1096, 1097 and 1061 are not written earlier in this method, so they hold whatever a new
	  // StateVector holds for them.
	  double solidCaCO3 = newWaterQuality.getRaw(1096);
	  double calciumCaCO3 = newWaterQuality.getRaw(1090);
	  double magnesiumCaCO3 = newWaterQuality.getRaw(1091);
	  double magnesiumHydroxide = newWaterQuality.getRaw(1097);
	  double freeChlorine = newWaterQuality.getRaw(1061);
	  double ammoniaN = newWaterQuality.getRaw(1006);
	  double kelvin = newWaterQuality.getRaw(1003) + 273.15;
	  double ph = newWaterQuality.getRaw(1004);

	  // molar concentrations
	  double totalCarbonate = carbonateCaCO3 / 1000.0 / 100.088 + solidCaCO3 / 1000.0 / 100.088;
	  // Solid CaCO3 is folded into both total carbonate and calcium, one mole of each per mole of
	  // solid.
	  double calcium = calciumCaCO3 / 1000.0 / 100.088 + solidCaCO3 / 1000.0 / 100.088;
	  double magnesium = magnesiumCaCO3 / 1000.0 / 100.088 + magnesiumHydroxide / 1000.0 / 58.3258;
	  double chlorineMolar = freeChlorine / 1000.0 / 51.452000000000005;
	  double ammoniaMolar = ammoniaN / 1000.0 / 14.007;

	  // equilibrium constants at the water temperature
	  double acidK1 = Math.pow(10.0, -(3404.71 / kelvin) + 14.8435 - kelvin * 0.032786);
	  double acidK2 = Math.pow(10.0, -(2902.39 / kelvin) + 6.498 - kelvin * 0.02379);
	  double acidKw = Math.pow(10.0, -4470.99 / kelvin + 6.0875 - kelvin * 0.01706);
	  // Hydroxo-complex constants as exp(-ΔG/(RT)) with R = 8.31441 J/(mol·K); K1 terms are
	  // divided by [H+] and K2 terms by [H+] squared below.
	  double calciumK1 = Math.exp(-72320.0 / (kelvin * 8.31441));
	  double magnesiumK1 = Math.exp(-65180.0 / (kelvin * 8.31441));
	  double calciumK2 = Math.exp(-159800.0 / (kelvin * 8.31441));
	  double magnesiumK2 = Math.exp(-159760.0 / (kelvin * 8.31441));
	  // Hypochlorous and ammonium acid constants vary with 1/kelvin from a fixed reference value.
	  double hypochlorousKa = Math.exp(1659.769003453041 * (0.003411222923418046 - 1.0 / kelvin) - 17.5);
	  double ammoniumKa = Math.exp(6279.459396397338 * (0.003411222923418046 - 1.0 / kelvin) - 21.414);

	  double hydrogen = Math.pow(10.0, -ph);
	  double hydroxide = acidKw / hydrogen;
	  // Carbonate and bicarbonate fractions redone with [H+] = 10^-pH, the same form as alphaTwo
	  // and alphaOne above.
	  double carbonateFraction = acidK1 * acidK2 / (hydrogen * hydrogen + acidK1 * hydrogen + acidK1 * acidK2);
	  // Share of calcium left free after the hydroxo complexes, from the same [H+] powers.
	  double freeCalciumFraction = 1.0 / (1.0 + calciumK1 / hydrogen + calciumK2 / (hydrogen * hydrogen));
	  double freeMagnesiumFraction = 1.0 / (1.0 + magnesiumK1 / hydrogen + magnesiumK2 / (hydrogen * hydrogen));
	  double bicarbonateFraction = acidK1 * hydrogen / (hydrogen * hydrogen + acidK1 * hydrogen + acidK1 * acidK2);
	  double freeCalcium = calcium * freeCalciumFraction;
	  double freeMagnesium = magnesium * freeMagnesiumFraction;
	  // Only the dissociated part of free chlorine and the protonated part of ammonia count as
	  // charged species.
	  double hypochlorite = chlorineMolar / (1.0 + hydrogen / hypochlorousKa);
	  double ammonium = ammoniaMolar / (1.0 + ammoniumKa / hydrogen);
	  double calciumHydroxo = freeCalcium * calciumK1 / hydrogen;
	  double magnesiumHydroxo = freeMagnesium * magnesiumK1 / hydrogen;
	  double bicarbonate = totalCarbonate * bicarbonateFraction;
	  double carbonateIon = totalCarbonate * carbonateFraction;
	  // Alkalinity in equivalents per litre: each carbonate ion counts twice, hydroxide adds and
	  // hydrogen subtracts.
	  double alkalinityEq = bicarbonate + carbonateIon * 2.0 + hydroxide - hydrogen;
	  // Charge sums in mol/L: divalent free calcium and magnesium count twice, their monovalent
	  // hydroxo complexes once.
	  double cations = hydrogen + freeCalcium * 2.0 + calciumHydroxo + freeMagnesium * 2.0 + magnesiumHydroxo + ammonium;
	  double anions = hydroxide + hypochlorite + carbonateIon * 2.0 + bicarbonate;
	  newWaterQuality.setValue(1092, cations);
	  newWaterQuality.setValue(1093, anions);
	  // Back to mg/L as CaCO3; this replaces the earlier hco3 value in 1089 with carbonate plus
	  // any solid.
	  newWaterQuality.setValue(1089, totalCarbonate * 1000.0 * 100.088);
	  newWaterQuality.setValue(1090, calcium * 1000.0 * 100.088);
	  newWaterQuality.setValue(1091, magnesium * 1000.0 * 100.088);
	  // Solids were folded into the dissolved totals just above, so they are cleared to keep these
	  // sums from counting them twice.
	  newWaterQuality.setValue(1096, 0.0);
	  newWaterQuality.setValue(1097, 0.0);
	  // Total hardness becomes calcium plus the clamped magnesium, so it is never below calcium:
	  // 70 total and 80 calcium becomes 80.
	  newWaterQuality.setValue(1016, calciumCaCO3 + magnesiumCaCO3);
	  // Divides by 2 because one mole of CaCO3 carries two equivalents, turning equivalents back
	  // into mg/L as CaCO3.
	  newWaterQuality.setValue(1015, alkalinityEq * 1000.0 * 100.088 / 2.0);

    int[] streamCodes = Connector.streamCodes;
    StateVector returnStates[] = new StateVector[5];  
    // Five slots; each whose Connector.streamCodes entry is WASTEWATER gets this state, the rest
    // stay null, so streamCodes needs at least five entries.
    for (int i = 0; i < 5; i++)
    {
      returnStates[i] = null;

      // assign the outlet state to outlet stream - code 1  
      if (streamCodes[i] == Connector.WASTEWATER)
        returnStates[i] = newWaterQuality;
    } 
    return returnStates;

  }
   
}
