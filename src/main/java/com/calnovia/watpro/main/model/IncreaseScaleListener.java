/*
 * Enlarges the chart's y-axis on each action by passing code 0 to adjustScale, which doubles the
 * upper bound, so 100 becomes 200.
 */
package com.calnovia.watpro.main.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IncreaseScaleListener implements ActionListener {

	private ScalableChartPanel chart;

	IncreaseScaleListener(ScalableChartPanel chart) {
		this.chart = chart;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		chart.adjustScale(0);
	}
}
