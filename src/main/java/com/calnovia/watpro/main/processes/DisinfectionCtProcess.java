package com.calnovia.watpro.main.processes;

import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.processes.editor.BooleanParameter;
import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;
import com.calnovia.watpro.main.solver.SolverException;
import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.utils.Units;

import java.util.LinkedList;

/**
 * A class for processes that are used for disinfection.
 * It handles tracer study data, measured disinfectant residuals and the
 * cumulative Ct values in one place.  Each extending class delivers the
 * volume of its unit and its own treatment step.
 */
public abstract class DisinfectionCtProcess extends UnitProcess {
	
	/**
	 * This is not created in initialize. The tracer calculations read it whenever tracerStudyFlag
	 * is off, so it must be set before computeStreams runs.
	 */
	protected ChoiceVariable baffleType;
	protected BooleanParameter tracerStudyFlag;
	protected QuantityParameter tracerFlow;
	protected QuantityParameter tracerT10;
	protected QuantityParameter tracerT50;
	protected SelectableQuantityParameter chlorineResidual;
	protected SelectableQuantityParameter clo2Residual;
	protected SelectableQuantityParameter turbidity;
	protected BooleanParameter includeCtSum;

	/**
	 * An override that skips this leaves the parameters null, and computeStreams then fails on
	 * turbidity.
	 */
	@Override
	protected void initialize() {
		tracerStudyFlag = new BooleanParameter("tracerStudy", "Tracer Study Data", false);
		tracerFlow = new QuantityParameter("tracerFlow", "Tracer Study Flow", 1E3, Units.unitNamed("m3/d"));
		tracerT10 = new QuantityParameter("tracerT10", "Tracer Study det. time(t10)", 30.0, Units.unitNamed("min"));
		tracerT50 = new QuantityParameter("tracerT50", "Tracer Study det. time(t50)", 30.0, Units.unitNamed("min"));
		chlorineResidual = new SelectableQuantityParameter("chlorineResidual", "Chlorine Residual", false, 2.0, Units.unitNamed("mg/L"));
		clo2Residual = new SelectableQuantityParameter("clo2Residual", "ClO2 Residual", false, 0.5, Units.unitNamed("mg/L"));
		turbidity = new SelectableQuantityParameter("turbidity", "Measured Turbidity", false, 0.5, Units.unitNamed("NTU"));
		includeCtSum = new BooleanParameter("includeCTSUM", "Include in Ct(Sum)", true);
	}
	
	@Override
	public boolean hasData() {
		return true;
	}

	protected abstract double computeVolume();

	protected abstract void applyTreatment(StateVector input, StateVector output);
	
	/**
	 * This runs after t10 and t50 are stored and before the residuals are handled.
	 */
	protected void applyOzone(StateVector output, ProcessValues processValues) throws SolverException {
		output.setValue(1076, 0.0);
	}

	@Override
	public final StateVector[] computeStreams(StateVector[] streams, LinkedList notes, ProcessValues allValues) throws SolverException {
		StateVector inputVector = streams[0];
		boolean freshChlorine = hasFreshChlorineDose(inputVector);
		boolean freshChlorineDioxide = hasFreshChlorineDioxideDose(inputVector);
		StateVector outputVector = new StateVector();
		outputVector.copyFrom(inputVector);
		allValues.updateFrom(inputVector);
		// A measured turbidity replaces the incoming value before the chemical balance sees it.
		if (turbidity.selected) {
			outputVector.setValue(1002, turbidity.getConvertedValue());
		}
		
		double volume = computeVolume();
		double flowRate = inputVector.getRaw(1001);
		// For example, volume 100 at flow 1000 gives 144. A flow of zero gives infinity.
		double contactTime = volume/flowRate * 24 * 60;
		
		allValues.setValue(1003, contactTime);
		WatproFileLoader.applyChemicalBalance(outputVector, allValues);
		
		WatproFileLoader.applyFerrousSulfate(outputVector, allValues);
		WatproFileLoader.applyFerrousChloride(outputVector, allValues);
		// This first speciation runs on the distributed chemicals, before the residuals are known.
		ProcessConnection.computeSpeciation(outputVector);
		
		// set t10 and t50
		double t10 = ProcessConnection.computeT10(tracerStudyFlag, tracerT10, tracerFlow, baffleType, volume, flowRate); 
		double t50 = ProcessConnection.computeT50(tracerStudyFlag, tracerT50, tracerFlow, baffleType, volume, flowRate); 
		allValues.setValue(1001, t10);
		allValues.setValue(1002, t50);
		
		applyOzone(outputVector, allValues);
		//figure out if the operator has some residual readings available
		double chlorineResidual = Double.NaN;
		if (this.chlorineResidual.selected) {
			chlorineResidual = this.chlorineResidual.getConvertedValue();
		}
		double clo2Residual = Double.NaN;
		if (this.clo2Residual.selected) {
			clo2Residual = this.clo2Residual.getConvertedValue();
		}
		if (!Double.isNaN(Double.NaN)) {
			chlorineResidual = Double.NaN;
		}
		if (!Double.isNaN(Double.NaN)) {
			clo2Residual = Double.NaN;
		}
		boolean measuredChlorineResidual = !Double.isNaN(chlorineResidual);
		boolean measuredClo2Residual = !Double.isNaN(clo2Residual);
		boolean useFiltrationCt = false;
		WatproFileLoader.resolveStatusFlags(outputVector, measuredChlorineResidual, measuredClo2Residual, useFiltrationCt, allValues);
		//a measured residual is used as is, otherwise it is calculated
		if (!Double.isNaN(chlorineResidual)) {
			outputVector.setValue(1061, chlorineResidual);
			allValues.setValue(1037, chlorineResidual);
		} else {
			DisinfectionCalculator.applyChlorineCt(outputVector, freshChlorine, t10, 
					contactTime, true, DisinfectantKinetics.chlorine(), allValues); 
		}
		if (!Double.isNaN(clo2Residual)) {
			outputVector.setValue(1067, clo2Residual);
			allValues.setValue(1038, clo2Residual);
		} else {
			DisinfectionCalculator.applyChlorineDioxideCt(outputVector, freshChlorineDioxide, t10, 
					contactTime, true, DisinfectantKinetics.chlorineDioxide(), allValues); 
		}
		
		// The residual step may have rewritten the chlorine value that speciation reads, so pH and
		// the other species are recomputed.
		ProcessConnection.computeSpeciation(outputVector);
		
		LogRemovalCalculator.applyTreatment(outputVector, allValues);
		
		WatproFileLoader.applyDisinfection(outputVector, freshChlorineDioxide, t50,
				DisinfectantKinetics.inactivation(), allValues);
		//delegate to the actual implementation class
		applyTreatment(inputVector, outputVector);
			
		//add the Ct values of this unit to the cumulative sums
		if (includeCtSum.selected) {
			double chlorineCtSum = outputVector.getRaw(1063) + allValues.getValue(1020);
			outputVector.setValue(1063, chlorineCtSum);
			allValues.setValue(1040, chlorineCtSum);
			
			double chlorineDioxideCtSum = outputVector.getRaw(1069) + allValues.getValue(1021);
			outputVector.setValue(1069, chlorineDioxideCtSum);
			allValues.setValue(1041, chlorineDioxideCtSum);
			
			double chloramineCtSum = outputVector.getRaw(1075) + allValues.getValue(1022);
			outputVector.setValue(1075, chloramineCtSum);
			allValues.setValue(1042, chloramineCtSum);
			
			double ozoneCtSum = outputVector.getRaw(1078) + allValues.getValue(1023);
			outputVector.setValue(1078, ozoneCtSum);
			allValues.setValue(1043, ozoneCtSum);
		}
		//return the result in the correct streams
		StateVector[] returnValue = new StateVector[5];
		// Every slot with stream code 1 gets the same outputVector instance; all others get null.
		for (int i = 0; i < 5; i++) {
			if (Connector.streamCodes[i] == Connector.WASTEWATER) {
				returnValue[i] = outputVector;
			} else {
				returnValue[i] = null;
			}
		}
		return returnValue;
	}
}
