package com.calnovia.watpro.main.model;

import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.shapes.VectorPanel;
import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.processes.ActiveProcess;
import com.calnovia.watpro.main.processes.EmptyOutputProcess;
import com.calnovia.watpro.main.processes.MultiInletProcess;
import com.calnovia.watpro.main.processes.ProcessINFCHM;
import com.calnovia.watpro.main.processes.ProcessINFDIS;
import com.calnovia.watpro.main.processes.ProcessParameter;
import com.calnovia.watpro.main.processes.StateVector;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.UnitLabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * The ProcessOutputDialog shows the output results from a UnitProcess after it
 * has been modeled.
 *
 */
public class ProcessOutputDialog extends JDialog {

    private static final EmptyBorder padding = new EmptyBorder(5, 5, 5, 5); //padding for layout
    /**
     * Static, so the last category picked is reused when the next output dialog opens. The
     * category listeners write these two fields.
     */
    static int processIndex = 0; //index of category for processes
    static int effluentIndex = 0; //index of category for effluents
    private final String[] effluentCategories = {Localization.translate("Properties"), Localization.translate("Ionic Species"), Localization.translate("TTHM, Chlorite/Chlorate"), Localization.translate("HAA")};
    /**
     * Every effluent-type combo in one dialog shares this model, so they share one selection.
     * Picking a category on one tab switches the other tabs' combos as well.
     */
    private final DefaultComboBoxModel effluentCategoryModel = new DefaultComboBoxModel(effluentCategories); //model used by effluent category combo boxes.

    public ProcessOutputDialog(UnitProcess process) {
        super(App.frame); //create modal dialog
        setModal(true);
        setTitle(Localization.translate("Output for :") + process.getShortName());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), UIManager.getBorder("TitledBorder.border"))); //show the process type at the top
        JPanel infoPanel = new JPanel();
        infoPanel.add(new VectorPanel(process.getTypeName()));
        topPanel.add(infoPanel, BorderLayout.CENTER);
        getContentPane().add(topPanel, BorderLayout.NORTH);

        //build the centre panel - a set of tabs.
        JTabbedPane tp = new JTabbedPane();
        StateVector[] streams; //build the influent tab
        // getStreams() must return at least one element. The tab is built only when the first
        // stream is set.
        if ((streams = process.getStreams())[0] != null) {
            JPanel panel = buildCategoryPanel(streams);
            tp.addTab(Localization.translate("Influent"), panel);
        }
        //we show these models for all other processes.
        if (!((process instanceof ActiveProcess)
                || (process instanceof EmptyOutputProcess)
                || (process instanceof MultiInletProcess))) {
            //we build the process tab - with a combobox for category.
            JPanel topProcPanel;
            JComboBox topProcCombo;
            ProcessValues psv;
            // Only the first balance set is shown, even if the process has more.
            psv = process.getBalanceSets()[0]; //get the only set of these
            topProcPanel = new JPanel();
            topProcPanel.setLayout(new BorderLayout()); //build the process category combo panel.
            {
                JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                comboPanel.add(new JLabel(Localization.translate("Category") + " : "));
                String[] processCategories = {Localization.translate("Disinfection"), Localization.translate("Ct Disinfection Parameter(C*t)"), Localization.translate("Pathogens")};
                topProcCombo = new JComboBox(processCategories);
                comboPanel.add(topProcCombo);
                topProcPanel.add(comboPanel, BorderLayout.NORTH);
            } //(BTW, we left an extra reference to it because of the listener)
            JPanel contentPanel = new JPanel(); //build the content panel.
            contentPanel.setLayout(new CardLayout());
            contentPanel.add(buildDisinfectionPanel(psv), "0");
            contentPanel.add(buildCtPanel(psv), "1");
            contentPanel.add(buildPathogenPanel(psv), "2");
            JScrollPane sp = new JScrollPane(contentPanel);
            sp.setBorder(padding);
            topProcPanel.add(sp, BorderLayout.CENTER); //link the content panel to the combo box.
            // The listener is added before restoring the stored index, so that index shows its
            // card. When the index is 0 no event fires, but CardLayout shows card "0" first
            // anyway.
            topProcCombo.addItemListener(new ProcessCategoryListener(this, topProcCombo, contentPanel));
            topProcCombo.setSelectedIndex(processIndex);
            tp.addTab(Localization.translate("Process"), topProcPanel);
            // The Process tab is opened in front of the Influent tab.
            tp.setSelectedComponent(topProcPanel);
        } //Other model processes have value etc. output in their balance set.
        // ProcessINFDIS and ProcessINFCHM get a single "Process" tab of their stream values; every
        // other process gets one tab per stream type instead.
        if (!((process instanceof ProcessINFDIS) || (process instanceof ProcessINFCHM))) {
            //display the effluents, sludges etc.
            for (int i = 0; i < 5; i++) {
                // Connector.streamCodes must hold at least five entries. A type counts as present
                // only when its first state vector is non-null.
                if ((streams = process.getStreamsByType(Connector.streamCodes[i]))[0] != null) { //yes, any items set
                    // Only SLUDGE, WASTEWATER and WASTEWATER2 produce a tab. The other codes are checked but never
                    // shown.
                    if (Connector.streamCodes[i] == Connector.SLUDGE) {
                        JPanel panel = buildCategoryPanel(streams);
                        tp.addTab(Localization.translate("Effluent-Sludge"), panel);
                    } else if (Connector.streamCodes[i] == Connector.WASTEWATER) {
                        JPanel panel = buildCategoryPanel(streams);
                        tp.addTab(Localization.translate("Effluent"), panel);
                    } else if (Connector.streamCodes[i] == Connector.WASTEWATER2) {
                        //build the effluent tab
                        JPanel panel = buildCategoryPanel(streams);
                        tp.addTab(Localization.translate("Effluent(2)"), panel);
                    }
                }
            }
        } else {
            //build the main values panel by adding the processSets.
            JPanel panel = buildValuesPanel(process);
            tp.addTab(Localization.translate("Process"), panel);
            // Selects this tab so it opens in front of the Influent tab added earlier.
            tp.setSelectedComponent(panel);
        }

        getContentPane().add(tp, BorderLayout.CENTER);
        JPanel bottomPanel = new JPanel(); //Create the button panel
        bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        CloseListener bh = new CloseListener(this);
        bottomPanel.add(ComponentUtils.createButton(Localization.translate("Close"), "CLOSE", bh));
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    }

    @Override
    public void pack() {
        super.pack();
        int width = 400;
        int height = 710;
        // Width is at least 400, and 20 px wider than packed to leave room for a vertical
        // scrollbar. Height is capped at 710 so long tables scroll. For example, a packed 500x900
        // becomes 520x710 and a packed 300x500 becomes 400x500.
        width = Math.max(width, getWidth() + 20); //just enough extra to show scrollbar.
        height = Math.min(height, getHeight());
        setSize(width, height);
    }

    //build a panel holding the unit model's main (single inlet) values
    private JPanel buildValuesPanel(UnitProcess process) {
        // Each stream list becomes one card keyed "0", "1", and so on. No combo switches these
        // cards, so only card "0" is ever visible.
        LinkedList[] valLists = process.getStreamLists(); //If we have one we have all
        JPanel container = new JPanel();
        container.setLayout(new CardLayout());
        for (int j = 0; j < valLists.length; j++) {
            JPanel panel = new JPanel();
            panel.setBorder(padding);
            GridBagLayout gridbag = new GridBagLayout(); //add the values and notes as two columns
            GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 1, 2), 0, 0);
            panel.setLayout(gridbag); //add all the streams
            for (int i = 0; i < valLists[j].size(); i++) {
                Object element = valLists[j].get(i);
                // Any element that is not a Measurement is cast to Note. A list holding anything
                // else throws ClassCastException.
                if (element instanceof Measurement) {
                    Measurement meas = (Measurement) element; //add this line to the panel
                    addEditableRow(meas.getName(), meas.getValue(), meas.getUnit(), gridbag, c, panel); //set up for next line
                    c.gridy++;
                } else {
                    Note note = (Note) element; //add this line to the panel
                    addRow(note.getName(), note.getText(), gridbag, c, panel); //set up for next line
                    c.gridy++;
                }
            }
            // gridy is still 0 only when the list was empty. A placeholder row keeps the card from
            // being blank.
            if (c.gridy == 0) {
                addRow(Localization.translate("No values to display"), "", gridbag, c, panel); //set up for next line
                c.gridy++;
            } //Make the panel just show the table at top left - it's annoying
            // The filler panel takes all spare weight, which pins the rows to the top-left instead
            // of spreading them out.
            c.gridx = 0;
            c.weightx = 1;
            c.weighty = 1;
            JPanel fillPanel = new JPanel();
            gridbag.setConstraints(fillPanel, c);
            panel.add(fillPanel);
            JScrollPane sp = new JScrollPane(panel);
            sp.setBorder(padding);
            container.add(sp, Integer.toString(j));
        }
        return container;
    }

    //the panel for the disinfection parameters of a process
    private JPanel buildDisinfectionPanel(ProcessValues psv) {
        JPanel panel = new JPanel();
        panel.setBorder(padding);
        GridBagLayout gridbag = new GridBagLayout(); //add the values and notes as two columns
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 1, 2), 0, 0);
        panel.setLayout(gridbag); //add all the streams
        try {
            addHeader(Localization.translate("Disinfection"), gridbag, c, panel);
            c.gridy++;
            ProcessValue[] rows = ProcessValues.getTimeValues();
            // Exactly the first 7 time values are shown, so getTimeValues() must return at least
            // 7. Any exception is logged, and the rows built so far stay on the panel.
            for (int i = 0; i < 7; i++) {
                Measurement meas = psv.getResultRow(rows[i].getCode());
                addEditableRow(meas.getName(), meas.getValue(), meas.getUnit(), gridbag, c, panel); //set up for next line
                c.gridy++;
            }
        } catch (Exception e) {
            Logger.getLogger(ProcessOutputDialog.class.getName()).log(Level.SEVERE, null, e);
        } //Make the panel just show the table at top left - it's annoying
        c.gridx = 0;
        c.weightx = 1;
        c.weighty = 1;
        JPanel fillPanel = new JPanel();
        gridbag.setConstraints(fillPanel, c);
        panel.add(fillPanel);
        return panel;
    }

    //the panel for the Ct parameters of a process
    private JPanel buildCtPanel(ProcessValues psv) {
        JPanel panel = new JPanel();
        panel.setBorder(padding);
        GridBagLayout gridbag = new GridBagLayout(); //add the values and notes as two columns
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 1, 2), 0, 0);
        panel.setLayout(gridbag); //add all the streams
        try {
            addHeader(Localization.translate("Ct Disinfection Parameter(C*t)"), gridbag, c, panel);
            c.gridy++;
            ProcessValue[] rows = ProcessValues.getCtValues();
            // Exactly the first 8 Ct values are shown. A shorter array throws, is logged, and
            // leaves a partial panel.
            for (int i = 0; i < 8; i++) {
                Measurement meas = psv.getResultRow(rows[i].getCode());
                addEditableRow(meas.getName(), meas.getValue(), meas.getUnit(), gridbag, c, panel); //set up for next line
                c.gridy++;
            }
        } catch (Exception e) {
            Logger.getLogger(ProcessOutputDialog.class.getName()).log(Level.SEVERE, null, e);
        } //Make the panel just show the table at top left - it's annoying
        c.gridx = 0;
        c.weightx = 1;
        c.weighty = 1;
        JPanel fillPanel = new JPanel();
        gridbag.setConstraints(fillPanel, c);
        panel.add(fillPanel);
        return panel;
    }

    //the panel for the pathogen parameters of a process
    private JPanel buildPathogenPanel(ProcessValues psv) {
        JPanel panel = new JPanel();
        panel.setBorder(padding);
        GridBagLayout gridbag = new GridBagLayout(); //add the values and notes as two columns
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 1, 2), 0, 0);
        panel.setLayout(gridbag); //add all the streams
        try {
            addHeader(Localization.translate("Pathogens"), gridbag, c, panel);
            c.gridy++;
            ProcessValue[] rows;
            addHeader(Localization.translate("Process Reduction"), gridbag, c, panel);
            c.gridy++;
            rows = ProcessValues.getPrimaryReductionValues();
            // The three sections read fixed counts of 3, 13 and 3 rows. If any array is shorter,
            // that section and the ones after it are cut off, and the exception is logged.
            for (int i = 0; i < 3; i++) {
                Measurement meas = psv.getResultRow(rows[i].getCode());
                addEditableRow(meas.getName(), meas.getValue(), meas.getUnit(), gridbag, c, panel); //set up for next line
                c.gridy++;
            }
            addHeader(Localization.translate("Process Reduction by Disinfectant"), gridbag, c, panel);
            c.gridy++;
            rows = ProcessValues.getDisinfectantValues();
            for (int i = 0; i < 13; i++) {
                Measurement meas = psv.getResultRow(rows[i].getCode());
                addEditableRow(meas.getName(), meas.getValue(), meas.getUnit(), gridbag, c, panel); //set up for next line
                c.gridy++;
            }
            addHeader(Localization.translate("Cumulative Reduction"), gridbag, c, panel);
            c.gridy++;
            rows = ProcessValues.getCumulativeReductionValues();
            for (int i = 0; i < 3; i++) {
                Measurement meas = psv.getResultRow(rows[i].getCode());
                addEditableRow(meas.getName(), meas.getValue(), meas.getUnit(), gridbag, c, panel); //set up for next line
                c.gridy++;
            }
        } catch (Exception e) {
            Logger.getLogger(ProcessOutputDialog.class.getName()).log(Level.SEVERE, null, e);
        } //Make the panel just show the table at top left - it's annoying
        c.gridx = 0;
        c.weightx = 1;
        c.weighty = 1;
        JPanel fillPanel = new JPanel();
        gridbag.setConstraints(fillPanel, c);
        panel.add(fillPanel);
        return panel;
    }

    //A category panel - used for all the effluent etc. tabs
    private JPanel buildCategoryPanel(StateVector[] states) {
        StateVector state = states[0];
        JPanel categoryPanel = new JPanel();
        categoryPanel.setLayout(new BorderLayout()); //build the effluent category combo panel.
        JComboBox categoryCombo;
        {
            JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            comboPanel.add(new JLabel(Localization.translate("Category") + " : "));
            categoryCombo = new JComboBox(effluentCategoryModel);
            comboPanel.add(categoryCombo);
            categoryPanel.add(comboPanel, BorderLayout.NORTH);
        } //(we left an extra reference to it because of the listener)
        JPanel contentPanel = new JPanel(); //build the content panel.
        contentPanel.setLayout(new CardLayout());
        // Card names "0" to "3" match the combo indices of effluentCategories. The listener relies
        // on this to pick a card.
        contentPanel.add(buildSectionPanel(StateVector.inputStates(), state, effluentCategories[0]), "0");
        contentPanel.add(buildSectionPanel(StateVector.hardnessStates(), state, effluentCategories[1]), "1");
        contentPanel.add(buildSectionPanel(StateVector.byproductStates(), state, effluentCategories[2]), "2");
        contentPanel.add(buildSectionPanel(StateVector.haaStates(), state, effluentCategories[3]), "3");
        JScrollPane sp = new JScrollPane(contentPanel);
        sp.setBorder(padding);
        categoryPanel.add(sp, BorderLayout.CENTER);
        categoryCombo.addItemListener(new EffluentCategoryListener(this, categoryCombo, contentPanel));
        // With the shared model, an earlier tab may already have selected this index. Setting it
        // again fires no item event, so the matching card is shown explicitly below.
        categoryCombo.setSelectedIndex(effluentIndex);
        ((CardLayout) contentPanel.getLayout()).show(contentPanel, Integer.toString(effluentIndex));
        return categoryPanel;
    }

    //The panel for a particular category.
    private JPanel buildSectionPanel(ProcessParameter[] parameters, StateVector state, String title) {
        JPanel panel = new JPanel();
        panel.setBorder(padding);
        GridBagLayout gridbag = new GridBagLayout(); //add the values and notes as two columns
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 1, 2), 0, 0);
        panel.setLayout(gridbag); //add all the streams
        try {
            addHeader(title, gridbag, c, panel);
            c.gridy++;
            // One row per parameter, in array order. An empty array leaves just the header.
            for (var parameter : parameters) {
                // A failure on any parameter stops the remaining rows, but the panel is still
                // returned.
                double val = state.getValue(parameter.getCode());
                addEditableRow(parameter.toString(),
                        val,
                        StateVector.unitsFor(parameter.getCode()),
                        gridbag, c, panel); //set up for next line
                c.gridy++;
            }
        } catch (Exception e) {
            Logger.getLogger(ProcessOutputDialog.class.getName()).log(Level.SEVERE, null, e);
        } //Make the panel just show the table at top left - it's annoying
        c.gridx = 0;
        c.weightx = 1;
        c.weighty = 1;
        JPanel fillPanel = new JPanel();
        gridbag.setConstraints(fillPanel, c);
        panel.add(fillPanel);
        return panel;
    }

    private static void addRow(String name, String text, GridBagLayout gridbag, GridBagConstraints c, JPanel panel) {
        c.gridx = 0;
        c.weightx = 1;
        JLabel label = new JLabel(name);
        gridbag.setConstraints(label, c);
        panel.add(label);
        c.gridx++;
        c.weightx = 0;
        // The text spans the value and unit columns of editable rows. gridwidth is reset
        // afterwards so following rows use single cells.
        c.gridwidth = 2;
        label = new JLabel(text);
        gridbag.setConstraints(label, c);
        panel.add(label);
        c.gridwidth = 1;
    }

    private static void addHeader(String string, GridBagLayout gridbag, GridBagConstraints c, JPanel panel) {
        c.gridx = 0;
        // A header takes only column 0, so a long title widens the name column.
        c.weightx = 1;
        JLabel label = new JLabel(string);
        label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
        gridbag.setConstraints(label, c);
        panel.add(label);
        c.gridwidth = 1;
    }

    /**
     * Lays out three columns: name, a read-only number and its unit. It leaves gridx at 2 and
     * weightx at 0; callers must reset these before the next row.
     */
    private static void addEditableRow(String name, double number, Unit unit, GridBagLayout gridbag, GridBagConstraints c, JPanel panel) {
        c.gridx = 0;
        c.weightx = 1;
        JLabel label = new JLabel(name);
        gridbag.setConstraints(label, c);
        panel.add(label);
        c.gridx++;
        c.weightx = 0;
        NumericField value = new NumericField(number);
        value.enableFixedFormat(true);
        // The display precision follows the global setting rather than the value itself.
        value.setDecimals(Settings.sigDigits);
        value.setDefaultTooltipEnabled(false);
        // A fixed 75 px width keeps the value column aligned across rows.
        value.setPreferredSize(new Dimension(75, value.getPreferredSize().height));
        value.setEditable(false);
        gridbag.setConstraints(value, c);
        panel.add(value);
        c.gridx++;
        UnitLabel unitLabel = new UnitLabel(unit, value);
        gridbag.setConstraints(unitLabel, c);
        panel.add(unitLabel);
    }
}
