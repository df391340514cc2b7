/*
 * Modal dialog that sweeps one selectable process variable over a low-to-high range, re-solves the
 * plant layout at each point, and charts pathogen reductions and by-product levels at a chosen
 * output process. The user picks a process, then one of its SensitivityPoint variables as X, then
 * an output process as Y. populateLocations and updateRange keep the variable list and range
 * fields in step with those choices. Static saved fields carry selections between dialog
 * instances: dispose writes them, and the constructor, populateLocations and updateRange read them
 * back only while savedState holds. runSolver performs the sweep and returns two chart panels or
 * null.
 */
package com.calnovia.watpro.main.sensitivity;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.EffluentStandards;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.processes.EmptyOutputProcess;
import com.calnovia.watpro.main.model.ScalableChartPanel;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.StateVector;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.solver.SolverException;
import com.calnovia.watpro.main.solver.SolverRunner;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.IntegerTextField;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.ProgressDialog;
import com.calnovia.watpro.utils.TooltipComboBox;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.Units;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Runs a sensitivity analysis
 */
public class SensitivityDialog extends JDialog {

    /**
     * True only when the last dispose found both a parameter and a Y selection. A class mismatch
     * while restoring clears it, which also stops every later restore during the same
     * construction.
     */
    private static boolean savedState = false;

    /**
     * Static, so these values are shared by all instances. A saved index is reused only if the
     * item at that index still has the saved class.
     */
    private static int savedParamIndex = 0;
    private static Class savedParamClass = null;
    private static int savedLocationIndex = 0;
    private static int savedYIndex = 0;
    private static Class savedYClass = null;
    /**
     * NaN until the first dispose. Every comparison with NaN is false, so updateRange then uses
     * its default range.
     */
    private static double savedLow = Double.NaN;
    private static double savedHigh = Double.NaN;
    /**
     * The default of 9 steps gives 10 solved points, because runSolver solves steps + 1 values.
     */
    private static int savedSteps = 9;
    private static boolean savedLinear = true;
    private TooltipComboBox parameterBox;
    private TooltipComboBox locationBox;
    /**
     * Kept so populateLocations can detach and reattach the same listener around rebuilding the
     * list.
     */
    private ItemListener locationListener;
    /**
     * Cleared at the start of each run and refilled by SolverTask. It starts with one blank graph.
     */
    JTabbedPane resultTabs;
    PlantPanel plant;

    /**
     * Show the dialog
     */
    public static void show(PlantPanel plant){
        // Connections are rebuilt first. The layout is refreshed even when that fails, but the
        // dialog opens only on success.
        boolean ok = plant.rebuildConnections();
        App.frame.refreshCurrentLayout();
        if(!ok) return;

        SensitivityDialog dialog = new SensitivityDialog(plant);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        // The dialog is modal, so this call blocks until the dialog is disposed.
        dialog.setVisible(true);
    }

    private SensitivityDialog(PlantPanel plant){
        // Modal and owned by the main frame.
        super(App.frame, Localization.translate("Sensitivity Analysis"), true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.plant = plant;

        Insets margins = new Insets(5,5,5,5);
        Insets noInsets = new Insets(0,0,0,0);


        JPanel main = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        // Outer grid: the parameter and range panels sit side by side in row 0, and the run button
        // spans both columns in row 1.
        GridBagConstraints c = new GridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(5,5,0,5), 0,0);
        main.setLayout(gbl);


        // Parameter selection on the left
        JPanel parameterPanel = new JPanel();
        TitledBorder b = new TitledBorder(Localization.translate("Parameter Selection"));
        b.setBorder(new EtchedBorder());
        b.setTitleColor(App.getTitleColor());
        parameterPanel.setBorder(b);
        GridBagLayout gbl_p = new GridBagLayout();
        GridBagConstraints cp = new GridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, margins, 0,0);
        parameterPanel.setLayout(gbl_p);


        // parameter box
        JLabel label = new JLabel(Localization.translate("Location")+" : ");
        // Label rows: row 0 sits beside parameterBox, which lists processes; row 1 beside
        // locationBox, which lists that process's variables; row 2 beside yEffectBox.
        gbl_p.setConstraints(label, cp);
        parameterPanel.add(label);

        label = new JLabel(Localization.translate("Parameter (X)")+" : ");
        cp.gridy++;
        gbl_p.setConstraints(label, cp);
        parameterPanel.add(label);

        label = new JLabel(Localization.translate("View effect at (Y)")+" : ");
        cp.gridy++;
        gbl_p.setConstraints(label, cp);
        parameterPanel.add(label);

        // Back to row 0, in the second column, for the three combo boxes.
        cp.gridy = 0;
        cp.gridx++;
        cp.weightx = 1.0;

        parameterBox = new TooltipComboBox();
        // Fixed 340-pixel width at the box's natural height, reused for all three combo boxes.
        Dimension size = new Dimension(340, parameterBox.getPreferredSize().height);
        parameterBox.setPreferredSize(size);
        parameterBox.setMinimumSize(size);

        LinkedList processes = plant.getProcesses();
        for(int i = 0; i < processes.size(); i++){
            UnitProcess p = (UnitProcess) processes.get(i);
            // Only processes that report data are offered as sources of a sweep variable.
            if(p.hasData())
                parameterBox.addItem(p);
        }

        // preselect previous param if it exists
        if(parameterBox.getItemCount() > savedParamIndex && savedState){
            // The saved index is restored only when the item there has the same class as before.
            // Otherwise savedState is cleared and no later restore happens.
            Class itemType = parameterBox.getItemAt(savedParamIndex).getClass();
            if(itemType.equals(savedParamClass))
                parameterBox.setSelectedIndex(savedParamIndex);
            else
                savedState = false;
        }
        gbl_p.setConstraints(parameterBox, cp);
        parameterPanel.add(parameterBox);

        cp.gridy++;
        // Left empty here and filled by populateLocations once the listeners are attached.
        locationBox = new TooltipComboBox();
        locationBox.setPreferredSize(size);
        locationBox.setMinimumSize(size);
        gbl_p.setConstraints(locationBox, cp);
        parameterPanel.add(locationBox);

        cp.gridy++;
        yEffectBox = new TooltipComboBox();
        yEffectBox.setPreferredSize(size);
        yEffectBox.setMinimumSize(size);

        // add the processes whose effect can be viewed
        for(int i = 0; i < processes.size(); i++){
            UnitProcess p = (UnitProcess) processes.get(i);
            // Only EmptyOutputProcess instances are offered as Y, because runSolver reads its
            // results from their first stream.
            if(p instanceof EmptyOutputProcess)
                yEffectBox.addItem(p);
        }
        // preselect previous
        if(savedYIndex < yEffectBox.getItemCount() && savedState){
            // Same class check as for the parameter box. It is skipped entirely if that check
            // already cleared savedState.
            Class itemType = yEffectBox.getItemAt(savedYIndex).getClass();
            if(itemType.equals(savedYClass))
                yEffectBox.setSelectedIndex(savedYIndex);
            else
                savedState = false;
        }

        gbl_p.setConstraints(yEffectBox, cp);
        parameterPanel.add(yEffectBox);

        // add filler to bottom
        cp.gridy++;
        // The filler takes the spare height so the rows stay at the top.
        cp.weighty = 1.0;
        cp.insets = noInsets;
        JPanel filler = new JPanel();
        gbl_p.setConstraints(filler, cp);
        parameterPanel.add(filler);

        c.weightx = 0.0;
        gbl.setConstraints(parameterPanel, c);
        main.add(parameterPanel);


        // parameter range on the right
        JPanel range = new JPanel();
        GridBagLayout gbl_range = new GridBagLayout();
        // Range grid: column 0 holds captions, column 1 holds fields, column 2 holds unit labels,
        // column 3 the separator and column 4 the distribution radios.
        GridBagConstraints cr = new GridBagConstraints(0,0,1,1,0.0,0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, margins, 0,0);
        range.setLayout(gbl_range);

        b = new TitledBorder(Localization.translate("Range Settings"));
        b.setBorder(new EtchedBorder());
        b.setTitleColor(App.getTitleColor());
        range.setBorder(b);

        label = new JLabel(Localization.translate("Current value :"));
        gbl_range.setConstraints(label, cr);
        range.add(label);

        // Current value field
        cr.gridx++;
        // Read-only field showing the location's present value for reference.
        currentValueField = new NumericField();
        currentValueField.setEditable(false);
        gbl_range.setConstraints(currentValueField, cr);
        range.add(currentValueField);

        // unit labels stay blank until a parameter is chosen
        cr.weightx = 1.0;
        cr.gridx++;
        currentValueLabel = new JLabel(" ");
        gbl_range.setConstraints(currentValueLabel, cr);
        range.add(currentValueLabel);
        // size now becomes a 60-pixel width at label height, reused for the unit labels.
        size = new Dimension(60, currentValueLabel.getPreferredSize().height);
        currentValueLabel.setPreferredSize(size);

        // Low value
        cr.weightx = 0.0;
        cr.gridx = 0;
        cr.gridy++;
        label = new JLabel(Localization.translate("Low value :"));
        gbl_range.setConstraints(label, cr);
        range.add(label);

        cr.gridx++;
        lowField = new NumericField();
        gbl_range.setConstraints(lowField, cr);
        range.add(lowField);

        cr.weightx = 1.0;
        cr.gridx++;
        lowLabel = new JLabel(" ");
        gbl_range.setConstraints(lowLabel, cr);
        range.add(lowLabel);
        lowLabel.setPreferredSize(size);

        // High value
        cr.weightx = 0.0;
        cr.gridx = 0;
        cr.gridy++;
        label = new JLabel(Localization.translate("High value :"));
        gbl_range.setConstraints(label, cr);
        range.add(label);

        cr.gridx++;
        highField = new NumericField();
        gbl_range.setConstraints(highField, cr);
        range.add(highField);

        cr.weightx = 1.0;
        cr.gridx++;
        highLabel = new JLabel(" ");
        gbl_range.setConstraints(highLabel, cr);
        range.add(highLabel);

        cr.weightx = 0.0;
        cr.gridx = 0;
        cr.gridy++;
        label = new JLabel(Localization.translate("Number of steps :"));
        gbl_range.setConstraints(label, cr);
        range.add(label);
        cr.gridx++;
        stepsField = new IntegerTextField(savedSteps);
        // With a minimum of 1, the nSteps - 1 divisor in runSolver is at least 1.
        stepsField.setMinValue(1);
        gbl_range.setConstraints(stepsField, cr);
        range.add(stepsField);

        // vertical filler
        cr.gridy++;
        cr.weighty = 1.0;
        cr.insets = noInsets;
        filler = new JPanel();
        gbl_range.setConstraints(filler, cr);
        range.add(filler);
        cr.insets = margins;

        // radio buttons for distribution type
        cr.gridx++;
        cr.gridx++;
        cr.gridy = 0;
        // The separator sits in column 3 and spans the four field rows, between the value columns
        // and the radios.
        cr.gridheight = 4;
        cr.fill = GridBagConstraints.BOTH;
        cr.weighty = 0.0;
        JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
        gbl_range.setConstraints(sep, cr);
        range.add(sep);
        cr.gridx++;
        cr.gridheight = 1;
        cr.fill = GridBagConstraints.HORIZONTAL;
        // The initial choice comes from savedLinear. The ButtonGroup makes the two buttons
        // exclusive.
        linearButton = new JRadioButton(Localization.translate("Linear Distribution"), savedLinear);
        gbl_range.setConstraints(linearButton, cr);
        range.add(linearButton);
        cr.gridy++;
        logButton = new JRadioButton(Localization.translate("Logarithmic Distribution"), !savedLinear);
        gbl_range.setConstraints(logButton, cr);
        range.add(logButton);
        ButtonGroup radios = new ButtonGroup();
        radios.add(linearButton);
        radios.add(logButton);

        c.gridx++;
        c.weightx = 1.0;
        gbl.setConstraints(range, c);
        main.add(range);


        // run button in second row
        c.gridx = 0;
        c.gridy++;
        // The run button spans both outer columns, centred at its natural size.
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        JButton runButton = ComponentUtils.createButton(Localization.translate("Run Analysis"),
                "RUN ANALYSIS", new RunAnalysisListener(this));
        gbl.setConstraints(runButton, c);
        main.add(runButton);

        getContentPane().add(main, BorderLayout.NORTH);

        // add a button panel to the south
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(ComponentUtils.createButton(Localization.translate("Close"), "CLOSE", new CloseListener(this)));
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // populate the range fields and location list
        parameterBox.addItemListener(new ParameterListener(this));
        locationListener = new LocationListener(this);
        locationBox.addItemListener(locationListener);
        // Runs last because updateRange writes fields and labels created above. Passing true makes
        // this the only place where the saved location and range are restored.
        populateLocations(true);

        // add tabs
        resultTabs = new JTabbedPane();
        resultTabs.setBorder(new EmptyBorder(0,5,3,5));
        // Placeholder shown until the first run removes all tabs.
        resultTabs.addTab(Localization.translate("Blank Graph"), new ScalableChartPanel());
        getContentPane().add(resultTabs, BorderLayout.CENTER);
    }

    /**
     * Fill the location combo box
     */
    void populateLocations(boolean keepPrevious){
        // populate the location list
        locationBox.removeItemListener(locationListener);
        // With the listener detached, clearing and refilling trigger no updateRange calls. It is
        // called once at the end instead.
        locationBox.removeAllItems();
        Object o = parameterBox.getSelectedItem();
        // If no process is selected, the list stays empty. Otherwise only the process's variables
        // that are SensitivityPoints and report isSelectable are added.
        if(o instanceof UnitProcess){
            UnitProcess p =  (UnitProcess) o;
            ProcessVariable[] parameters = p.getVariables();
            for(int i = 0; i < parameters.length; i++)
                if((parameters[i] instanceof SensitivityPoint) && ((SensitivityPoint)parameters[i]).isSelectable())
                    locationBox.addItem(parameters[i]);
        }
        // The saved location index is reused only on the first fill, and only if it falls within
        // the new list.
        if(keepPrevious && savedState && savedLocationIndex < locationBox.getItemCount()){
            locationBox.setSelectedIndex(savedLocationIndex);
        }
        // Reattached before updateRange, so later user changes are handled again.
        locationBox.addItemListener(locationListener);
        updateRange(keepPrevious);
    }

    /**
     * Update the current value and range based on location selection
     */
    final void updateRange(boolean keepPrevious){
        // Without a selected location the fields are left as they are.
        SensitivityPoint point = (SensitivityPoint) locationBox.getSelectedItem();
        // An empty location list returns here, so the fields keep their previous contents.
        if(point == null) return;
        currentValue = point.getValue();
        String label = point.getLabel();
        currentValueLabel.setText(label);
        lowLabel.setText(label);
        highLabel.setText(label);
        currentValueField.setValue(currentValue);
        // The saved range is kept only while it still brackets the current value. For example,
        // saved 2..8 with a current value of 5 is kept, but a current value of 10 falls back to
        // the defaults.
        if(keepPrevious && savedState && (savedLow <= currentValue) && (savedHigh >= currentValue)){
            lowField.setValue(savedLow);
            highField.setValue(savedHigh);
        } else {
            // The defaults span half to two and a half times the current value: 4 gives 2 and 10,
            // and 0 gives 0 and 0.
            lowField.setValue(currentValue*.5);
            highField.setValue(currentValue*2.5);
        }
    }

    /**
     * Override the default to save selections
     */
    @Override
    public void dispose(){
        // Runs on both the Close button and window close (DISPOSE_ON_CLOSE). Selections are kept
        // only when both the parameter and Y boxes have one.
        savedParamIndex = parameterBox.getSelectedIndex();
        // The class is stored so the next dialog can check that the same index still holds the
        // same kind of item.
        savedParamClass = parameterBox.getSelectedItem() == null ? null : parameterBox.getSelectedItem().getClass();
        savedLocationIndex = locationBox.getSelectedIndex();
        savedYIndex = yEffectBox.getSelectedIndex();
        savedYClass = yEffectBox.getSelectedItem() == null ? null : yEffectBox.getSelectedItem().getClass();
        savedLow = lowField.getValue();
        savedHigh = highField.getValue();
        // The saved step count becomes the starting value of the steps field in the next dialog.
        savedSteps = stepsField.getValue();
        savedLinear = linearButton.isSelected();
        savedState = savedParamClass != null && savedYClass != null;
        // Runs only after every selection has been captured, while the components are still
        // readable.
        super.dispose();
    }

    /**
     * Solve the layout for each step of the chosen range and
     * build the result charts
     */
    ScalableChartPanel[] runSolver(ProgressDialog progress){
        // Stays null unless Y is an EmptyOutputProcess and both charts build without error. Null
        // tells SolverTask to show a blank graph.
        ScalableChartPanel[] returns = null;

        try {
            double low = lowField.getValue();
            double high = highField.getValue();
            // Steps count intervals, so there are steps + 1 points including both ends. For
            // example, 9 steps gives 10 solved values.
            int nSteps = stepsField.getValue()+1;

            SensitivityPoint location = (SensitivityPoint) locationBox.getSelectedItem();
            UnitProcess yaxis = (UnitProcess) yEffectBox.getSelectedItem();

            XYSeries giardiaSeries = new XYSeries(Localization.translate("Giardia Reduction"));
            XYSeries virusSeries = new XYSeries(Localization.translate("Virus Reduction"));
            XYSeries cryptoSeries = new XYSeries(Localization.translate("Crypto Reduction"));
            XYSeries dbp1 = new XYSeries(Localization.translate("TTHMs"));
            XYSeries dbp2 = new XYSeries(Localization.translate("HAA5"));
            XYSeries dbp3 = new XYSeries(Localization.translate("Chlorite"));

            // The original value is kept so it can be put back after the sweep or when a solve
            // fails.
            double oldValue = location.getValue();
            String locationUnit = location.getLabel();
            LinkedList processes = plant.getProcesses();

            Unit ugL = Units.unitNamed("ug/L");

            for(int i = 0; i < nSteps; i++){
                // Log spacing with low=1, high=100 and nSteps=3 gives 1, 10 and 100. Linear
                // spacing with low=2, high=10 and nSteps=5 gives 2, 4, 6, 8 and 10. Log spacing
                // needs low and high above zero, otherwise the logarithms are not finite.
                double x;

                // use log or linear spacing
                if(logButton.isSelected())
                    x = Math.pow(10, Math.log10(low)+(Math.log10(high/low)*i)/(nSteps-1));
                else
                    x = low + ((high-low)/(nSteps-1))*i;

                // The progress message shows the x being solved, rounded to the configured
                // significant digits.
                progress.setMessage(Localization.translate("Solving layout using:") +
                                              ComponentUtils.roundToSignificant(x, Settings.sigDigits));
                // x is written into the model variable before solving. Each later step overwrites
                // it.
                location.setValue(x);

                try {
                    // The runner instance is not kept. Results are read afterwards from the Y
                    // process's streams.
                    new SolverRunner(processes, progress);
                } catch (SolverException e) {
                    // A SolverException shows its message, puts the original value back and
                    // abandons the whole sweep.
                    JOptionPane.showMessageDialog(App.frame, e.getMessage(),
                            Localization.translate("Solver Error"), JOptionPane.ERROR_MESSAGE);
                    location.setValue(oldValue);
                    return null;
                } catch (Exception ex){
                    ex.printStackTrace();
                    // Any other failure is printed and offers to save an error report. Whatever
                    // the answer, the value is restored and null is returned.
                    int option = JOptionPane.showConfirmDialog(App.frame,
                            "An error occurred while attempting to solve the layout.\n\n" +
                                    "Save the status to a file to send to Aquaforge Software for debugging?",
                            Localization.translate("Solver Error"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.ERROR_MESSAGE);
                    if(option == JOptionPane.YES_OPTION)
                        try {
                            App.frame.saveErrorReport(ex);
                        } catch (Exception ex2){
                            ex2.printStackTrace();
                        }
                    location.setValue(oldValue);
                    return null;
                }

                // save results if it is a valid yaxis
                if(yaxis instanceof EmptyOutputProcess){

                    // Reads from the first stream of Y. Each pathogen series plots the sum of two
                    // state values, and the three by-product series are converted to ug/L.
                    StateVector streamAt = yaxis.getStreams()[0];
                    try {
                        giardiaSeries.add(x, streamAt.getValue(1036)+streamAt.getValue(1038));
                        virusSeries.add(x, streamAt.getValue(1047)+streamAt.getValue(1049));
                        cryptoSeries.add(x, streamAt.getValue(1114)+streamAt.getValue(1116));
                        dbp1.add(x, streamAt.getValueInUnits(1023, ugL));
                        dbp2.add(x, streamAt.getValueInUnits(1028, ugL));
                        dbp3.add(x, streamAt.getValueInUnits(1034, ugL));
                    } catch (Exception e){
                        // A failed read only drops this point; the sweep continues.
                        Logger.getLogger(SensitivityDialog.class.getName()).log(Level.SEVERE, null, e);
                    }
                }
            }

            // restore the original value
            location.setValue(oldValue);

            if(yaxis instanceof EmptyOutputProcess){
                // retrieve marker values and units
                try {
                    StateVector sv = yaxis.getStreams()[0];
                    // Effluent limits come from the diagram that owns the Y process.
                    EffluentStandards standards = yaxis.getDiagram().getEffluentStandards();

                    String processName;
                    Object selectedProcess = parameterBox.getSelectedItem();
                    // The chart names the swept process by its short name, or by toString if the
                    // selection is not a UnitProcess.
                    if(selectedProcess instanceof UnitProcess) {
                        UnitProcess process = (UnitProcess) selectedProcess;
                        processName = process.getShortName();
                    } else {
                        processName = selectedProcess.toString();
                    }
                    String title = Localization.translate("at")+" '"+yaxis.getShortName()+"'";

                    returns = new ScalableChartPanel[2];
                    XYSeriesCollection varList = new XYSeriesCollection();
                    varList.addSeries(giardiaSeries);
                    varList.addSeries(virusSeries);
                    varList.addSeries(cryptoSeries);
                    String lineTitles[] = new String[3];
                    double lineValues[] = new double[3];
                    lineTitles[0] = Localization.translate("Giardia Criteria");
                    // Reduction limits are requested in the same units as the plotted reduction
                    // values, so the marker lines line up with the series.
                    Unit reductionUnits = StateVector.unitsFor(1036);
                    lineValues[0] = standards.getLimit("giardiaReduction", reductionUnits);
                    // If the standards give no limit (NaN), the marker falls back to a value read
                    // from the Y stream.
                    if(Double.isNaN(lineValues[0]))
                        lineValues[0] = sv.getValue(1106);
                    lineTitles[1] = Localization.translate("Virus Criteria");
                    lineValues[1] = standards.getLimit("virusReduction", reductionUnits);
                    if(Double.isNaN(lineValues[1]))
                        lineValues[1] = sv.getValue(1105);
                    lineTitles[2] = Localization.translate("Crypto Criteria");
                    lineValues[2] = standards.getLimit("cryptoReduction", reductionUnits);
                    if(Double.isNaN(lineValues[2]))
                        lineValues[2] = sv.getValue(1127);

                    returns[0] = new ScalableChartPanel("Inactivation",
                                    title, processName, location.toString(), locationUnit,
                                    StateVector.unitsFor(1036).toString(), varList, 0, Double.NaN);
                    returns[0].addMarkers(lineValues, lineTitles);

                    XYSeriesCollection dbpSets = new XYSeriesCollection();
                    dbpSets.addSeries(dbp1);
                    dbpSets.addSeries(dbp2);
                    dbpSets.addSeries(dbp3);
                    lineTitles = new String[3];
                    lineValues = new double[3];
                    lineTitles[0] = Localization.translate("TTHM Criteria");
                    // By-product markers have no fallback, so a NaN limit is passed on unchanged.
                    lineValues[0] = standards.getLimit("tthm", ugL);
                    lineTitles[1] = Localization.translate("HAA5 Criteria");
                    lineValues[1] = standards.getLimit("haa5", ugL);
                    lineTitles[2] = Localization.translate("Chlorite Criteria");
                    lineValues[2] = standards.getLimit("chlorite", ugL);

                    returns[1] = new ScalableChartPanel("Disinfection By-Product Formation",
                                    title, processName, location.toString(), locationUnit,
                                    ugL.toString(), dbpSets, 0, Double.NaN);
                    returns[1].addMarkers(lineValues, lineTitles);

                } catch (Exception e){
                    // Any failure while building the charts discards both, so the caller gets null
                    // rather than a half-filled array.
                    Logger.getLogger(SensitivityDialog.class.getName()).log(Level.SEVERE, null, e);
                    returns = null;
                }
            }
        } catch (Exception e){
            // Charts are assigned only inside the inner try, so failures caught here always leave
            // returns null.
            Logger.getLogger(SensitivityDialog.class.getName()).log(Level.SEVERE, null, e);
        }

        return returns;
    }

    /**
     * The last value read from the selected location by updateRange. It is used to choose and
     * check the range.
     */
    private double currentValue;
    private JPanel buttonPanel = null;
    private NumericField currentValueField;
    private NumericField lowField;
    private NumericField highField;
    private JLabel currentValueLabel;
    private JLabel lowLabel;
    private JLabel highLabel;
    private IntegerTextField stepsField;
    private TooltipComboBox yEffectBox;
    private JRadioButton linearButton;
    private JRadioButton logButton;
}
