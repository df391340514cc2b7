/*
 * Passes code 2 to adjustScale on each action, restoring the chart's automatic bounds and then any
 * fixed default upper bound.
 */
package com.calnovia.watpro.main.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetScaleListener implements ActionListener {

	private ScalableChartPanel chart;

	ResetScaleListener(ScalableChartPanel chart) {
		this.chart = chart;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		chart.adjustScale(2);
	}
}
