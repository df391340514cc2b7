/*
 * Builds a one-tab dialog that shows a calibration image above a grid of the ten consumption
 * coefficients of a ChlorineDioxideModel. On accept it copies each edited field back into the
 * matching coefficient. The panel holds the input fields and the coefficient arrays side by side,
 * and canAccept reads them by shared index.
 */
package com.calnovia.watpro.main.calibration;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.TabbedDialog;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public final class ChlorineDioxideCalibration extends TabbedDialog {

    private ChlorineDioxideCoefficientPanel calibrationPanel;

    public ChlorineDioxideCalibration(ChlorineDioxideModel process) {
        super();
        setTitle(Localization.translate("Chlorine Dioxide Consumption Calibration"));

        calibrationPanel = new ChlorineDioxideCoefficientPanel(this, process);

        final JPanel group = new JPanel();
        group.setLayout(new BorderLayout());
        final Icon icon = new ImageIcon("Resources/calibration-clo2.png");
        final JLabel imageLabel = new JLabel(icon);
        imageLabel.setBorder(new EmptyBorder(20, 20, 20, 20));
        group.add(imageLabel, BorderLayout.NORTH);
        group.add(calibrationPanel, BorderLayout.CENTER);

        tabs.addTab(Localization.translate("Chlorine Dioxide Consumption Calibration"), group);
    }

    @Override
    public final boolean canAccept() {
        boolean changed = false;
        double value;
        // The bound of 5 matches the five-entry arrays the panel builds for each column, and index
        // i pairs input i with coefficient i.
        for (int i = 0; i < 5; i++) {
            QuantityParameter coefficient = calibrationPanel.leftCoefficients[i];
            if ((value = calibrationPanel.leftInputs[i].getValue()) != coefficient.value) {
                coefficient.value = value;
                changed = true;
            }
        }
        for (int i = 0; i < 5; i++) {
            QuantityParameter coefficient = calibrationPanel.rightCoefficients[i];
            if ((value = calibrationPanel.rightInputs[i].getValue()) != coefficient.value) {
                coefficient.value = value;
                changed = true;
            }
        }
        // The dirty flag is raised only when at least one of the ten values differed, and the
        // method returns true in every case.
        if (changed) App.setDirty(true);
        return true;
    }
}
