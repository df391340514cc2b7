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
 * Chemical feed. Returns an outlet with zero flow whose entries are the negated dosage of the
 * chosen chemical and, for most choices, a derived molar or as-CaCO3 term.
 */
public class ProcessINFCHM extends ActiveProcess {
	
	private ChoiceVariable chemType;
	private QuantityParameter dosage;
	
	@Override
	protected final void initialize() {
		
		// Chemical choice
		chemType = new ChoiceVariable("chemType", "Chemical Type", 0);
		
		// The option values are the case labels in computeStreams, so renumbering an option
		// changes what that chemical writes.
		chemType.addOption("Potassium Permanganate", 0); 		// KMnO4
		chemType.addOption("Sulfuric Acid", 1);					// H2SO4
		chemType.addOption("Sodium Hydroxide (Caustic)", 2);	// NaOH
		chemType.addOption("Calcium Hydroxide (Lime)", 3);		// Ca(OH)2
		chemType.addOption("Sodium Carbonate (Soda Ash)", 4);	// Na2CO3
		chemType.addOption("Carbon Dioxide", 5);				// CO2
		chemType.addOption("Ammonia (as N)", 6);				// NH3
		chemType.addOption("Alum (Aluminum Sulfate)", 7);		// Al2(SO4)3
		chemType.addOption("FeCl3 (Ferric Chloride)", 8);		// FeCl3
		chemType.addOption("Sulfur Dioxide", 9);				// SO2
		chemType.addOption("PACl Soln.(80%Bas. 35%Wt.)", 10);	// Poly Al Chloride Solution
		chemType.addOption("H2SiF6 Soln.(25%Wt.)", 11);			// Hexafluorosilicic Acid Solution
		chemType.addOption("FeSO4 (Ferrous Sulfate)", 12);		// FeSO4
		chemType.addOption("FeCl2 (Ferrous Chloride)", 13);		// FeCl2

		// Dosage
		dosage = new QuantityParameter("dosageChem", "Chemical Dosage", 
				2.0, Units.unitNamed("mg/L"));
		
		variables = new ProcessVariable[] { chemType, dosage };
				
		variableGroups = new ProcessSection[] { new ProcessSection(
						Localization.translate("Data Entry"),new ProcessVariable[] 
								{chemType, dosage})
		};
	}
	
	@Override
public final StateVector[] computeStreams(StateVector[] inputStates,
    LinkedList processRecords, ProcessValues projectValues) {
  
  // The chemical feed carries no flow of its own; the outlet only holds the added chemical
  StateVector outletState;
  outletState = new StateVector();
  outletState.setValue(1001, 0.0); // flow

  // get current chemical type to be added
  int chemType = this.chemType.selectedIndex;

  // get current dosage rate (mg/L)
  double dosage = this.dosage.getConvertedValue();

	// Every entry below is written negated, and a new case should keep that sign. An index with no
	// case leaves only the zero flow.
	switch (chemType) {

		case 0:		// KMnO4
			outletState.setValue(1007, -dosage);		// mg/L
			// Dividing mg/L by 1000 and then by g/mol gives mol/L. For example, 2 mg/L gives
			// 2/1000/158.036 ≈ 1.27e-5 mol/L.
			outletState.setValue(1092, -dosage/1000/158.036);		// mol/L
			break;
			
		case 1:		// H2SO4
			outletState.setValue(1008, -dosage);		// mg/L
			outletState.setValue(1092, -2*dosage/1000/98.0758);	// 2 H+
			break;
			
		case 2:		// NaOH
			outletState.setValue(1022, -dosage);		// mg/L
			outletState.setValue(1093, -dosage/1000/39.9967);	// 1 -OH 
			break;
			
		case 3:		// Ca(OH)2
			outletState.setValue(1099, -dosage);		// mg/L
			// 10 mg/L dosed gives about 13.5 mg/L as CaCO3.
			outletState.setValue(1090, -dosage*1.3508282744305191);	// calcium hardness as CaCO3
			break;
			
		
		case 4:		// Na2CO3
			outletState.setValue(1089, -dosage*100.0869/105.98759999999999);		// carbonate as CaCO3
			outletState.setValue(1093, -2*dosage/1000/105.98759999999999);	// 2 -OH 
			break;
			
		
		case 5:		// CO2
			outletState.setValue(1009, -dosage);		// mg/L
			// 10 mg/L dosed gives about 22.7 mg/L as CaCO3.
			outletState.setValue(1089, -dosage*2.2742620827557998);		// carbonate as CaCO3
			break;
			
		
		case 6:		// NH3
			outletState.setValue(1006, -dosage);		// mg/L
			break;
			
		
		case 7:		// Al2(SO4)3
		
			outletState.setValue(1094, -dosage);		// mg/L
			outletState.setValue(1092, -6*dosage/1000/594.35028);
			break;
			
		case 8:		// FeCl3
			outletState.setValue(1095, -dosage);		// mg/L
			outletState.setValue(1092, -3*dosage/1000/270.2948);
			break;
			
		
		case 9:		// SO2
			outletState.setValue(1013, -dosage);		// mg/L
			outletState.setValue(1092, -dosage/1000/64.062);		// mol/L
			break;
			
		
		case 10:	// Poly Al Chloride, 0.35 of 80% basicity
			outletState.setValue(1014, -dosage);		// mg/L
			// Only 35% of the solution weight counts. For example, 10 mg/L gives 3.5 mg/L, and
			// scaling by 594.35/174.5 gives about 11.9 mg/L written to 1094.
			outletState.setValue(1094, -dosage*0.35*594.35028/174.5);
			outletState.setValue(1092, -1.0*(0.35*dosage/1000/174.5));   // mol/L
			break;
			
		
		case 11:	// Hexafluorosilicic Acid
			outletState.setValue(1098, -dosage);		// mg/L
			// This uses the 25% weight fraction and counts two per molecule. For example, 10 mg/L
			// gives 2×2.5/1000/144.0158 ≈ 3.47e-5 mol/L.
			outletState.setValue(1092, -2.0*(0.25*dosage/1000/144.0158));   // mol/L
			break;	
			
		case 12:	// FeSO4
			outletState.setValue(1079, -dosage);		// mg/L
			// The same dosage is written under both codes.
			outletState.setValue(1080, -dosage);
			break;	
			
		case 13:	// FeCl2
			outletState.setValue(1084, -dosage);		// mg/L
			outletState.setValue(1085, -dosage);
			break;	

	}    
  
  
  // log current selections to the process records      
  processRecords.add(new Note(this.chemType.displayName,
                            this.chemType.valueText()));
  // Logs the value as entered, with its label, not the converted value used above.
  processRecords.add(new Measurement(this.dosage.displayName,
                                     this.dosage.value,
                                     this.dosage.getLabel()));

  int[] streamCodes = Connector.streamCodes;
  // Assumes Connector.streamCodes has at least 5 entries. Every slot whose code is 1 gets the same
  // outlet object, and the rest stay null.
  StateVector returnStates[] = new StateVector[5];  
   
   for (int i = 0; i < 5; i++)
   {
     returnStates[i] = null;

     // assign the outlet state to outlet stream - code 1  
     if (streamCodes[i] == Connector.WASTEWATER)
       returnStates[i] = outletState;
   } 

  return returnStates;
}
}
