/*
 * Dialog with two tabs for editing the calibration coefficients held by a ChlorineCalibration. The
 * constructor hands the initial-demand coefficients to a CoefficientPanel and the paired first-
 * and second-order decay coefficients, order choice and ratio to a CalibrationPanel, each under an
 * equation image. On accept, canAccept copies edited values back into those same parameter objects
 * and marks the application dirty when any value changed.
 */
package com.calnovia.watpro.main.calibration;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.processes.editor.ChoiceOption;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.TabbedDialog;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/*****************************************************************************************************
Simple dialog for editing the chlorine decay calibration coefficients.
/*****************************************************************************************************/
public final class CalibrationDialog extends TabbedDialog
{
	//=======================================================================================
	//Data members
	//=======================================================================================

	private final CoefficientPanel initialEditor;
	/**
	 * Holds the field arrays and parameter references that canAccept reads when writing values
	 * back.
	 */
	private final CalibrationPanel decayEditor;

	//=======================================================================================
	//Methods
	//=======================================================================================

	public CalibrationDialog(ChlorineCalibration calibration)
	{
		this.setTitle(Localization.translate("Chlorine Decay Calibration"));
		// The six initial-demand coefficients, in the A to F order the panel lists them.
		QuantityParameter[] initialParams = new QuantityParameter[]
																				{calibration.initialA,
																				 calibration.initialB,
																				 calibration.initialC,
																				 calibration.initialD,
																				 calibration.initialE,
																				 calibration.initialF};
		initialEditor = new CoefficientPanel(this, initialParams);
		JPanel initialPanel = new JPanel();
		initialPanel.setLayout(new BorderLayout());
		// The image path is passed as a plain file name, so it is resolved from the working
		// directory.
		ImageIcon initialTex = new ImageIcon("Resources/calibration-initial-demand.png");
		JLabel initialLabel = new JLabel(initialTex);
		initialLabel.setBorder(new EmptyBorder(20, 20, 20, 20));
		initialPanel.add(initialLabel, BorderLayout.NORTH);
		initialPanel.add(initialEditor, BorderLayout.CENTER);
		tabs.addTab(Localization.translate("Initial Demand"), initialPanel);

		// Both arrays have eight entries. CalibrationPanel pairs them by index, so their order
		// decides which first- and second-order coefficients share a row.
		QuantityParameter[] firstParams = new QuantityParameter[]
																			{calibration.decayA1,
																			 calibration.decayB1,
																			 calibration.decayC1,
																			 calibration.decayD1,
																			 calibration.decayE1,
																			 calibration.decayF1,
																			 calibration.decayG1,
																			 calibration.decayH1};
		QuantityParameter[] secondParams = new QuantityParameter[]
																			{calibration.decayA2,
																			 calibration.decayB2,
																			 calibration.decayC2,
																			 calibration.decayD2,
																			 calibration.decayE2,
																			 calibration.decayF2,
																			 calibration.decayG2,
																			 calibration.decayH2};
		decayEditor = new CalibrationPanel(this,
																			 firstParams,
																			 secondParams,
																			 calibration.order,
																			 calibration.ratio);
		JPanel decayPanel = new JPanel();
		decayPanel.setLayout(new BorderLayout());
		ImageIcon decayTex = new ImageIcon("Resources/calibration-decay.png");
		JLabel decayLabel = new JLabel(decayTex);
		decayLabel.setBorder(new EmptyBorder(20, 20, 20, 20));
		decayPanel.add(decayLabel, BorderLayout.NORTH);
		decayPanel.add(decayEditor, BorderLayout.CENTER);
		tabs.addTab(Localization.translate("Decay"), decayPanel);
	}

	@Override
	public final boolean canAccept()
	{
		Object source;
		double value;
		// The initial tab applies its own edits; a true result means something changed.
		if(initialEditor.applyChanges()) App.setDirty(true);
		boolean changed = false;
		// Each decay field that differs exactly from its parameter is written back. Any change
		// sets one flag, checked once at the end.
		for(int i = 0; i < decayEditor.firstOrderParams.length; i++)
		{
			QuantityParameter param = decayEditor.firstOrderParams[i];
			if((value = decayEditor.firstOrderFields[i].getValue()) != param.value)
			{
				param.value = value;
				changed = true;
			}
		}
		for(int i = 0; i < decayEditor.secondOrderParams.length; i++)
		{
			QuantityParameter param = decayEditor.secondOrderParams[i];
			if((value = decayEditor.secondOrderFields[i].getValue()) != param.value)
			{
				param.value = value;
				changed = true;
			}
		}
		// Combo items are ChoiceOption objects, and the option id is what gets stored as
		// selectedIndex.
		source = decayEditor.orderCombo.getSelectedItem();
		int selection = ((ChoiceOption)source).id;
		if(selection != decayEditor.orderParam.selectedIndex)
		{
			decayEditor.orderParam.selectedIndex = selection;
			changed = true;
		}
		if((value = decayEditor.ratioField.getValue()) != decayEditor.ratioParam.value)
		{
			decayEditor.ratioParam.value = value;
			changed = true;
		}
		if(changed) App.setDirty(true);
		// Always returns true; no value is checked here that could keep the dialog open.
		return true;
	}
}
