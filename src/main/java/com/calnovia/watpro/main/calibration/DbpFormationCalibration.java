/*
 * Builds a three-tab dialog for the TTHM, chlorite and chlorate rate constants of a RateConstants
 * object. Each tab shows an image above a DbpCoefficientPanel that splits that group's
 * coefficients into left and right columns. On accept, canAccept copies every field value into its
 * coefficient by index, panel by panel, and marks the application dirty if any value differed. The
 * panels are kept as fields so canAccept can reach their arrays after construction.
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
public final class DbpFormationCalibration extends TabbedDialog {

	private final DbpCoefficientPanel tthmPanel;
	private final DbpCoefficientPanel chloritePanel;
	private final DbpCoefficientPanel chloratePanel;

	public DbpFormationCalibration(final RateConstants process) {

		super();
		setTitle(Localization.translate("DBP Formation Calibration"));

		// TTHM tab
		final QuantityParameter[] leftTthm = {process.amyK1, process.amyK2, process.amyK3, process.amyK4};
		// Four left and three right entries give four rows, the last with only a left pair.
		final QuantityParameter[] rightTthm = {process.amyK5, process.amyK6, process.amyK7};
		tthmPanel = new DbpCoefficientPanel(this, leftTthm, rightTthm);
		final JPanel tthmGroup = new JPanel();
		tthmGroup.setLayout(new BorderLayout());
		// ImageIcon given a plain file name resolves it against the working directory, not the
		// class path.
		final Icon tthmIcon = new ImageIcon("Resources/calibration-tthm.png");
		final JLabel tthmImageLabel = new JLabel(tthmIcon);
		tthmImageLabel.setBorder(new EmptyBorder(20, 20, 20, 20));
		tthmGroup.add(tthmImageLabel, BorderLayout.NORTH);
		tthmGroup.add(tthmPanel, BorderLayout.CENTER);
		tabs.addTab(Localization.translate("TTHM"), tthmGroup);

		// Chlorite tab
		final QuantityParameter[] leftChlorite = {process.chloriteK1, process.chloriteK2, process.chloriteK3,
				process.chloriteK4, process.chloriteK5, process.chloriteK6};
		// Six left and five right entries give six rows for chlorite K1 to K11, the last with only
		// a left pair.
		final QuantityParameter[] rightChlorite = {process.chloriteK7, process.chloriteK8, process.chloriteK9,
				process.chloriteK10, process.chloriteK11};
		chloritePanel = new DbpCoefficientPanel(this, leftChlorite, rightChlorite);
		final JPanel chloriteGroup = new JPanel();
		chloriteGroup.setLayout(new BorderLayout());
		final Icon chloriteIcon = new ImageIcon("Resources/calibration-chlorite.png");
		final JLabel chloriteImageLabel = new JLabel(chloriteIcon);
		chloriteImageLabel.setBorder(new EmptyBorder(20, 20, 20, 20));
		chloriteGroup.add(chloriteImageLabel, BorderLayout.NORTH);
		chloriteGroup.add(chloritePanel, BorderLayout.CENTER);
		tabs.addTab(Localization.translate("Chlorite"), chloriteGroup);

		// Chlorate tab
		final QuantityParameter[] leftChlorate = {process.chlorateK1, process.chlorateK2, process.chlorateK3, process.chlorateK4,
				process.chlorateK5};
		// Five left and five right entries fill all five rows for chlorate K1 to K10.
		final QuantityParameter[] rightChlorate = {process.chlorateK6, process.chlorateK7, process.chlorateK8,
				process.chlorateK9, process.chlorateK10};
		chloratePanel = new DbpCoefficientPanel(this, leftChlorate, rightChlorate);
		final JPanel chlorateGroup = new JPanel();
		chlorateGroup.setLayout(new BorderLayout());
		final Icon chlorateIcon = new ImageIcon("Resources/calibration-chlorate.png");
		final JLabel chlorateImageLabel = new JLabel(chlorateIcon);
		chlorateImageLabel.setBorder(new EmptyBorder(20, 20, 20, 20));
		chlorateGroup.add(chlorateImageLabel, BorderLayout.NORTH);
		chlorateGroup.add(chloratePanel, BorderLayout.CENTER);
		tabs.addTab(Localization.translate("Chlorate"), chlorateGroup);
	}

	@Override
	public final boolean canAccept() {
		// Each loop pairs input i with coefficient i of the same column. The bounds come from the
		// coefficient arrays, so every right entry needs a field, which holds when each right
		// array is no longer than its left one.
		boolean changed = false;
		double value;
		for (int i = 0; i < tthmPanel.leftCoefficients.length; i++) {
			final QuantityParameter coefficient = tthmPanel.leftCoefficients[i];
			// Values are compared with !=, so a NaN in the field always counts as a change.
			if ((value = tthmPanel.leftInputs[i].getValue()) != coefficient.value) {
				coefficient.value = value;
				changed = true;
			}
		}
		for (int i = 0; i < tthmPanel.rightCoefficients.length; i++) {
			final QuantityParameter coefficient = tthmPanel.rightCoefficients[i];
			if ((value = tthmPanel.rightInputs[i].getValue()) != coefficient.value) {
				coefficient.value = value;
				changed = true;
			}
		}
		if (changed) App.setDirty(true);

		// changed is reset for each panel, and each panel raises the dirty flag on its own. The
		// net effect matches one flag over all three panels, since setDirty is only called with
		// true here.
		changed = false;
		for (int i = 0; i < chloritePanel.leftCoefficients.length; i++) {
			final QuantityParameter coefficient = chloritePanel.leftCoefficients[i];
			if ((value = chloritePanel.leftInputs[i].getValue()) != coefficient.value) {
				coefficient.value = value;
				changed = true;
			}
		}
		for (int i = 0; i < chloritePanel.rightCoefficients.length; i++) {
			final QuantityParameter coefficient = chloritePanel.rightCoefficients[i];
			if ((value = chloritePanel.rightInputs[i].getValue()) != coefficient.value) {
				coefficient.value = value;
				changed = true;
			}
		}
		if (changed) App.setDirty(true);

		changed = false;
		for (int i = 0; i < chloratePanel.leftCoefficients.length; i++) {
			final QuantityParameter coefficient = chloratePanel.leftCoefficients[i];
			if ((value = chloratePanel.leftInputs[i].getValue()) != coefficient.value) {
				coefficient.value = value;
				changed = true;
			}
		}
		for (int i = 0; i < chloratePanel.rightCoefficients.length; i++) {
			final QuantityParameter coefficient = chloratePanel.rightCoefficients[i];
			if ((value = chloratePanel.rightInputs[i].getValue()) != coefficient.value) {
				coefficient.value = value;
				changed = true;
			}
		}
		if (changed) App.setDirty(true);

		// Returns true in every case, including when no value changed.
		return true;
	}
}
