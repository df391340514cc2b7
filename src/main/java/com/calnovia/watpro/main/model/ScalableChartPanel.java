package com.calnovia.watpro.main.model;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * A customizable chart panel with optional enhancements such as scaling
 * controls, autoscaling functionality, and copy-to-clipboard support.
 */
public final class ScalableChartPanel extends JPanel {

	/**
	 * NaN means no fixed default, so a reset leaves the y upper bound where restoreAutoBounds puts
	 * it.
	 */
	private final double defaultUpperBound;	//on auto-rescale user-set y upper bound is dropped; default value restored
	private final NumberAxis yAxis;
	final ChartPanel chartPanel;

	static {
		// Runs once when the class loads; the theme object itself is never kept.
		@SuppressWarnings("UnusedAssignment")
		StandardChartTheme temp = new StandardChartTheme("JFree");
	}

	/**
	 * Placeholder chart: no dataset, both axes fixed at 0 to 100, and no scale or copy buttons.
	 */
	public ScalableChartPanel() {
		super();
		this.setLayout(new BorderLayout());

		defaultUpperBound = 100;	//default y-axis upper bound

		//Configure x-axis and labels
		NumberAxis xAxis = new NumberAxis(" ");
		xAxis.setLowerBound(0);
		xAxis.setUpperBound(100);

		//Configure y-axis
		yAxis = new NumberAxis(" ");
		yAxis.setLowerBound(0);
		yAxis.setUpperBound(100);

		//Configure data renderer
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator()); //Enable mouse-hover tooltips

		//Create plot
		XYPlot plot = new XYPlot(null, xAxis, yAxis, renderer);
		plot.setOrientation(PlotOrientation.VERTICAL);

		//Create chart and apply themed colors/fonts
		JFreeChart chart = new JFreeChart(" ", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		App.applyChartTheme(chart);

		//Create chart panel and add to container
		chartPanel = new ChartPanel(chart, false, false, false, true, true);
		this.add(chartPanel, BorderLayout.CENTER);
	}

	/**
	 * Instantiates the ScalableChartPanel by attaching a Dataset to the
	 * underlying XYPlot of a JFreeChart. The ChartPanel responsible for
	 * displaying the underlying chart is also configured in this method,
	 * including the attachment of user-activated controls to the Y-axis such as
	 * scaling controls and a copy-to-clipboard button.
	 *
	 * @param title title of the plot
	 * @param subtitle the plot's subtitle
	 * @param x x-value for the data to be plotted
	 * @param xName name of the x values to use in labels and output
	 * @param xUnit name of the x units to use in labels and output
	 * @param yAxisLabel the y-axis label
	 * @param data XYDataset holding the data to be plotted
	 * @param yAxisMin not used; the y-axis lower bound is 0
	 * @param yAxisMax not used; the y-axis upper bound is left automatic
	 */
	public ScalableChartPanel(String title, String subtitle, String x, String xName, String xUnit, String yAxisLabel, XYSeriesCollection data, double yAxisMin, double yAxisMax) {
		super();

		// NaN tells the checks below and in adjustScale to skip setting a fixed upper bound.
		defaultUpperBound = Double.NaN;

		this.setLayout(new BorderLayout());

		//Configure x-axis and labels
		LabeledAxis xAxis = new LabeledAxis(x, xName, xUnit);
		// Lets the x range fit the data instead of stretching down to zero.
		xAxis.setAutoRangeIncludesZero(false);

		//Configure y-axis
		yAxis = new NumberAxis(yAxisLabel);

		//Configure data renderer
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());	//Enable mouse-hover tooltips

		//Create plot
		XYPlot plot = new XYPlot(data, xAxis, yAxis, renderer);
		plot.setOrientation(PlotOrientation.VERTICAL);

		//Create chart and apply themed colors/fonts
		JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		App.applyChartTheme(chart);

		//Add subtitle
		if (subtitle != null) {
			chart.addSubtitle(new TextTitle(subtitle));
		}

		//Utilize JFreeChart's ChartPanel
		chartPanel = new ChartPanel(chart, false, false, false, true, true);

		//Y axis settings
		ValueAxis valueAxis = plot.getRangeAxis();
		// The y range starts at 0 regardless of yAxisMin.
		valueAxis.setLowerBound(0);
		if (!Double.isNaN(defaultUpperBound)) {
			valueAxis.setUpperBound(defaultUpperBound);
		}
		valueAxis.setLabelAngle(Math.PI / 2);	//rotate the y-axis label

		//ChartPanel attached to the class
		this.add(chartPanel, BorderLayout.CENTER);

		//Initialize innerPanel settings
		Paint pnlColor;
		Dimension buttonDimension = new Dimension(30, 30);
		JPanel innerPanel = new JPanel(new BorderLayout());
		// Only a plain Color can be a Swing background; a gradient or other Paint leaves the
		// panel's default colour.
		if ((pnlColor = chart.getBackgroundPaint()) instanceof Color) {
			innerPanel.setBackground((Color) pnlColor);
		}
		innerPanel.setBorder(new EmptyBorder(3, 3, 3, 3));

		Box box = Box.createVerticalBox();
		// This gap pushes the scale buttons 100 px below the top of the column.
		box.add(Box.createRigidArea(new Dimension(5, 100)));

		//Increase y-axis scale button for y-axis button panel
		JButton incYBtn = new JButton(new ImageIcon(ComponentUtils.resolveResourcePath("Resources/incY.gif")));
		incYBtn.setPreferredSize(buttonDimension);
		incYBtn.setToolTipText(Localization.translate("Increase scale"));
		incYBtn.addActionListener(new IncreaseScaleListener(this));
		box.add(incYBtn);

		//Vertical space between buttons
		box.add(Box.createRigidArea(new Dimension(5, 10)));

		//reset scale button for y-axis button panel
		JButton resetYBtn = new JButton(new ImageIcon(ComponentUtils.resolveResourcePath("Resources/ResetY.gif")));
		resetYBtn.setPreferredSize(buttonDimension);
		resetYBtn.setToolTipText(Localization.translate("Reset scale"));
		resetYBtn.addActionListener(new ResetScaleListener(this));
		box.add(resetYBtn);

		//Vertical space between buttons
		box.add(Box.createRigidArea(new Dimension(5, 10)));

		//Decrease y-axis scale button for y-axis button panel
		JButton decYBtn = new JButton(new ImageIcon(ComponentUtils.resolveResourcePath("Resources/decY.gif")));
		decYBtn.setPreferredSize(buttonDimension);
		decYBtn.setToolTipText(Localization.translate("Decrease scale"));
		decYBtn.addActionListener(new DecreaseScaleListener(this));
		box.add(decYBtn);

		// Glue pushes the copy button to the bottom of the column.
		box.add(Box.createVerticalGlue());
		JButton btnChartCopy = new JButton(new ImageIcon(ComponentUtils.resolveResourcePath("Resources/Copy.png")));
		btnChartCopy.setPreferredSize(buttonDimension);
		btnChartCopy.setToolTipText(Localization.translate("Copy image to clipboard"));
		btnChartCopy.addActionListener(new CopyImageListener(this));
		box.add(btnChartCopy);
		innerPanel.add(box, BorderLayout.CENTER);
		this.add(innerPanel, BorderLayout.WEST);
	}

	/**
	 * Draw horizontal marker lines at the values specified, with the labels
	 * provided.
	 *
	 * @param yValues a vector of y-values
	 * @param labels a vector of labels
	 */
	public final void addMarkers(double[] yValues, String[] labels) {
		// One marker per dataset series. yValues and labels need at least getSeriesCount() entries
		// or indexing throws; extra entries are ignored.
		XYPlot plot = chartPanel.getChart().getXYPlot();

		//Draw markers
		for (int i = 0; i < plot.getDataset().getSeriesCount(); i++) {
			ValueMarker marker = new ValueMarker(yValues[i]);
			// Each marker takes the colour of the series with the same index.
			marker.setPaint(((XYLineAndShapeRenderer) plot.getRenderer()).lookupSeriesPaint(i));
			marker.setLabel(labels[i]);

			// check if we have already used this value
			if (isDuplicateValue(yValues, i)) {
				marker.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
				marker.setLabelTextAnchor(TextAnchor.BOTTOM_RIGHT);
			} else {
				marker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
				marker.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
			}

			plot.addRangeMarker(marker);
		}
	}

	/**
	 * True if values[index] equals any earlier element. The comparison is exact ==, so NaN never
	 * counts as a duplicate.
	 */
	private static boolean isDuplicateValue(double[] values, int index) {
		for (int i = 0; i < index; i++) {
			if (values[index] == values[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Modify the upper bound of the ScalableChartPanel's y-axis by a
	 * multiplicative factor in order to increase or decrease the range, or
	 * reset it.
	 *
	 * @param button the clicked scale adjust button {0|1|2} meaning "+|-|reset"
	 */
	public final void adjustScale(int button) {
		// Only the upper bound moves, e.g. 100 becomes 200 on increase and 40 on decrease; any
		// other code does nothing.
		double upperBound = yAxis.getUpperBound();
		if (button == 0) {
			yAxis.setUpperBound(upperBound * 2);
		} else if (button == 1) {
			// Dividing by 2.5 means an increase followed by a decrease does not return to the
			// start: 100, then 200, then 80.
			yAxis.setUpperBound(upperBound / 2.5);
		} else if (button == 2) {

			// restore the automatic axis bounds
			chartPanel.restoreAutoBounds();

			// reset the upper y-axis bound to its original value.
			if (!Double.isNaN(defaultUpperBound)) {
				yAxis.setUpperBound(defaultUpperBound);
			}
		}
	}

	/**
	 * Fetch the chart series data to write out to a result file
	 *
	 * @return a ResultPanel to show and handle the resulting data, described
	 * below.
	 *
	 * - If the chart contains data, a ResultPanel containing the data is
	 * returned. - Otherwise, an empty ResultPanel is returned.
	 */
	public final ResultPanel getChartData() {

		// Returned with only the title and subtitle set when the dataset is not an
		// XYSeriesCollection, e.g. on a placeholder chart.
		ResultPanel results = new ResultPanel();

		// get the chart
		JFreeChart chart = chartPanel.getChart();
		XYPlot plot = chartPanel.getChart().getXYPlot();

		// Grab the title of the chart
		results.setTitle(chart.getTitle().getText());

		// also grab the subtitle
		List subtitles = chart.getSubtitles();
		// Only the first TextTitle is exported; the legend is also a subtitle, hence the type
		// check.
		for (int i = 0; i < subtitles.size(); i++) {
			Object element = subtitles.get(i);
			if (element instanceof TextTitle) {
				results.setSubtitle(((TextTitle) element).getText());
				break;
			}
		}

		//Go into the data set and pull out the x, labels, and y data
		XYDataset dataset = plot.getDataset();
		if (dataset instanceof XYSeriesCollection) {
			XYSeriesCollection xySeries = (XYSeriesCollection) dataset;

			//Make an array of the x values
			XYSeries s = xySeries.getSeries(0);
			double[] x = new double[s.getItemCount()];
			for (int i = 0; i < x.length; i++) {
				XYDataItem item = s.getDataItem(i);
				x[i] = item.getXValue();
			}

			//pull the labels and y values
			String[] labels = new String[xySeries.getSeriesCount()];
			double[][] yValues = new double[labels.length][x.length];
			for (int i = 0; i < yValues.length; i++) {
				s = xySeries.getSeries(i);
				// Series keys must be Strings or this cast fails.
				labels[i] = (String) s.getKey();
				for (int j = 0; j < yValues[i].length; j++) {
					XYDataItem d = s.getDataItem(j);
					yValues[i][j] = d.getYValue();
				}
			}

			// The domain axis must be a LabeledAxis, which the data constructor always installs.
			LabeledAxis x_axis = (LabeledAxis) plot.getDomainAxis();
			results.showResults(x, labels, yValues, x_axis.getShortLabel(), x_axis.getDisplayLabel(), plot.getRangeAxis().getLabel());
		}
		return results;
	}
}
