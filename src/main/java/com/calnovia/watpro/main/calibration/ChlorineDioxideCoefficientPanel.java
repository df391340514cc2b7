/*
 * Lays out the ten coefficients of a ChlorineDioxideModel as a two-column form of five rows, with
 * K1 to K5 on the left and K6 to K10 on the right. Each coefficient gets a label and a numeric
 * field preloaded from getConvertedValue. The field and coefficient arrays are package-visible so
 * the owning dialog can read them by index on accept. A filler row at the bottom takes the spare
 * height.
 */
package com.calnovia.watpro.main.calibration;

import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.TabbedDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
final class ChlorineDioxideCoefficientPanel extends JPanel {

    final NumericField[] leftInputs;
    final NumericField[] rightInputs;
    final QuantityParameter[] leftCoefficients;
    final QuantityParameter[] rightCoefficients;

    ChlorineDioxideCoefficientPanel(final ChlorineDioxideCalibration dialog, ChlorineDioxideModel process) {
        leftCoefficients = new QuantityParameter[] {process.k1, process.k2, process.k3, process.k4, process.k5};
        rightCoefficients = new QuantityParameter[] {process.k6, process.k7, process.k8, process.k9, process.k10};
        final GridBagLayout layout = new GridBagLayout();
        final Insets smallInsets = TabbedDialog.smallInsets;
        // The 50-pixel left inset spaces each right-hand label away from the left field on the
        // same row.
        final Insets innerInsets = new Insets(1, 50, 1, 2);
        final GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, smallInsets, 0, 0);

        setLayout(layout);

        leftInputs = new NumericField[5];
        rightInputs = new NumericField[5];

        for (int i = 0; i < leftInputs.length; i++) {
            c.gridx = 0;
            // gridy starts at 0 and is bumped before each row, so the five rows land on gridy 1 to
            // 5 and the filler lands on 6.
            c.gridy++;
            final Component label = new JLabel(leftCoefficients[i].displayName);
            layout.setConstraints(label, c);
            add(label);

            c.gridx++;
            leftInputs[i] = new NumericField(leftCoefficients[i].defaultValue);
            leftInputs[i].setMinValue(Double.NaN);
            leftInputs[i].setHighlightChanged(true);
            leftInputs[i].setValue(leftCoefficients[i].getConvertedValue());
            layout.setConstraints(leftInputs[i], c);
            add(leftInputs[i]);

            c.gridx++;
            // One constraints object is reused for every cell because GridBagLayout.setConstraints
            // stores a copy. The insets switch to the wide gap for column 2 and back to
            // smallInsets for column 3, so the next row's column 0 starts with the small insets
            // again.
            c.insets = innerInsets;
            final Component label1 = new JLabel(rightCoefficients[i].displayName);
            layout.setConstraints(label1, c);
            add(label1);

            c.gridx++;
            c.insets = smallInsets;
            rightInputs[i] = new NumericField(rightCoefficients[i].defaultValue);
            rightInputs[i].setMinValue(Double.NaN);
            rightInputs[i].setHighlightChanged(true);
            rightInputs[i].setValue(rightCoefficients[i].getConvertedValue());
            layout.setConstraints(rightInputs[i], c);
            add(rightInputs[i]);
        }

        // Vertical filler
        c.gridx = 0;
        c.gridy++;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        final Component glue = new JPanel();
        layout.setConstraints(glue, c);
        add(glue);
    }
}
