/*
 * Forwards each fired action to the wrapped chart's JFreeChart panel, whose doCopy puts the chart
 * image on the clipboard.
 */
package com.calnovia.watpro.main.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyImageListener implements ActionListener {

	private ScalableChartPanel chart;

	CopyImageListener(ScalableChartPanel chartPanel) {
		this.chart = chartPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		chart.chartPanel.doCopy();
	}
}
