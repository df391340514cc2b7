/*
 * Shrinks the chart's y-axis on each action by passing code 1 to adjustScale, which divides the
 * upper bound by 2.5, so 100 becomes 40.
 */
package com.calnovia.watpro.main.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DecreaseScaleListener implements ActionListener {

	private ScalableChartPanel chart;

	DecreaseScaleListener(ScalableChartPanel chart) {
		this.chart = chart;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		chart.adjustScale(1);
	}
}
