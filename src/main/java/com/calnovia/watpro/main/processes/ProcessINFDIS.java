/*
 * Models a disinfectant feed point: the user picks one of four disinfectants and a dose, and
 * computeStreams turns them into a zero-flow state vector whose entries hold negated dose values,
 * with each case also setting 1.0 at a type-specific code. initialize must run before
 * computeStreams, which reads the disType and dosage fields it creates. Each call also appends the
 * chosen type and dose to processRecords and hands the state to the WASTEWATER slots of a
 * five-entry result.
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

public class ProcessINFDIS extends ActiveProcess {

	private QuantityParameter dosage;
	private ChoiceVariable disType;



	@Override
	protected final void initialize() {

		// Disinfection Types
		disType = new ChoiceVariable("disType", "Disinfectant Type", 0);
		disType.addOption("Cl2 - Chlorine", 0);
		disType.addOption("NH2Cl - Chloroamines",1);
		disType.addOption("NaOCl - As Cl2"  , 2);
		disType.addOption("ClO2 - Chlorine Dioxide" , 3);
		 
		// Chemical dosages
		dosage = new QuantityParameter("dosage", "Disinfectant Dosage", 
				2.0, Units.unitNamed("mg/L"));
		dosage.maxValue=500;
		
		variables = new ProcessVariable[] { disType, dosage };
		
		variableGroups = new ProcessSection[] { new ProcessSection(
				Localization.translate("Data Entry"),new ProcessVariable[] 
						{disType, dosage})
		};}
	
	@Override
	public final StateVector[] computeStreams(StateVector[] inputStates,
		 LinkedList processRecords, ProcessValues projectValues) {
       
        // The disinfectant feed carries no flow of its own
        StateVector outletState = new StateVector();
        outletState.setValue(1001, 0.0); // flow

       // get current disinfectant type and dosage rate (mg/L)
       int disType = this.disType.selectedIndex;
       double dosage = this.dosage.getConvertedValue();

		switch (disType) {
			case 0:		// Cl2
				// A dose of zero or below skips every entry, e.g. 0 mg/L leaves just flow 0 in the
				// outlet.
				if (dosage > 0.0) {
					outletState.setValue(1058, 1.0);
					outletState.setValue(1061,-dosage);
					outletState.setValue(1059,-dosage);
					// Molar term is mg/L over 1000 over Cl2's molar mass, so 2 mg/L gives about
					// -2.82e-5 mol/L.
					outletState.setValue(1092, -dosage /1000/ 70.906 );
				}
				break;
				
			case 1:		// NH2Cl
				if (dosage > 0.0) {
					// Chloramine and chlorine dioxide set no molar term, only a flag and two dose
					// entries.
					outletState.setValue(1070,1.0);
					outletState.setValue(1073,-dosage);
					outletState.setValue(1071,-dosage);
				}
				break;
				
			case 2:		// NaOCl as Cl2
				if (dosage > 0.0) {
					outletState.setValue(1058,1.0);
					outletState.setValue(1061,-dosage);
					outletState.setValue(1059,-dosage);
					// Same as Cl2 except the molar term goes to 1093, which ProcessINFREG fills
					// with the anion sum, instead of 1092, its cation sum.
					outletState.setValue(1093, -dosage /1000/ 70.906 );
				}
				break;
				
			case 3:		// ClO2
				if (dosage > 0.0) {
					outletState.setValue(1064,1.0);
					outletState.setValue(1067,-dosage);
					outletState.setValue(1065,-dosage);
				}
				break;
		}
        

        // update process records
        processRecords.add(new Note(this.disType.displayName,
                                  this.disType.valueText()));
        
        // Logs the raw entered value with its unit label, not the converted value used above.
        processRecords.add(new Measurement(this.dosage.displayName,
                                           this.dosage.value,
                                           this.dosage.getLabel()));

        int[] streamCodes = Connector.streamCodes;
        // Five slots; each one whose Connector.streamCodes entry is WASTEWATER gets the same
        // outletState object, and the rest stay null.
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
