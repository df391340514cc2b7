/*
 * Builds the results window. A centre panel hosts the chosen ResultsView, and the bottom row holds
 * export, copy and close buttons. A combo box holds the available views. viewSelector is the
 * shared state: TableTypeListener calls showView when a new view is selected, and the export and
 * copy listeners read its current item. For that reason the field is package-visible. The
 * constructor ends by showing the selector's initial view.
 */
package com.calnovia.watpro.main.model.items;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.IconButton;
import com.calnovia.watpro.utils.Localization;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Provides a dialog to display calculated results of a flowsheet.
 * <p>
 * Various types of tables can be chosen to display the results.
 * </p>
 *
 */
public final class ResultsDialog extends JDialog {

    /**
     * Only one view type exists. The array order sets the combo box order, and the first entry is
     * shown initially.
     */
    private final ResultsView[] views = {
        new StreamStatesView()
    };
    private final PlantPanel flowsheet;
    private final JPanel resultsPanel;
    final JComboBox viewSelector;

    /*
     * Creates the dialog.
     *
     * @param flowsheet The data source.
     */
    public ResultsDialog(PlantPanel flowsheet) {
        super(App.frame);
        this.flowsheet = flowsheet;

        // The dialog is modal, so the frame behind it cannot be used until it closes.
        setModal(true);
        setTitle(Localization.translate("Results"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // control panel
        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.setBorder(new TitledBorder(Localization.translate("Output Options")));
        options.add(new JLabel(Localization.translate("Table type") + ":"));
        // The combo box holds the view objects themselves; each view's toString supplies its
        // label.
        viewSelector = new JComboBox(views);
        options.add(viewSelector);
        viewSelector.addItemListener(new TableTypeListener(this));

        // results panel
        resultsPanel = new JPanel(new BorderLayout());
        resultsPanel.setBorder(new TitledBorder(Localization.translate("Results")));
        getContentPane().add(resultsPanel, BorderLayout.CENTER);

        // button panel
        JPanel controls = new JPanel(new BorderLayout());
        JPanel left = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        IconButton button = new IconButton("Resources/Export-Data.png",
                Localization.translate("Export Data"), "EXPORT", null);
        button.addActionListener(new ExportDataListener(this));
        left.add(button);
        button = new IconButton("Resources/Copy.png",
                Localization.translate("Copy Table to Clipboard"), "COPY", null);
        button.addActionListener(new CopyTableListener(this));
        left.add(button);
        controls.add(left, BorderLayout.WEST);
        JPanel right = new JPanel(new FlowLayout(FlowLayout.LEFT));
        CloseListener listener = new CloseListener(this);
        right.add(ComponentUtils.createButton(Localization.translate("Close"), "CLOSE", listener));
        controls.add(right, BorderLayout.EAST);
        getContentPane().add(controls, BorderLayout.SOUTH);
        // This runs after resultsPanel and the selector exist, because showView needs both.
        showView((ResultsView) viewSelector.getSelectedItem());
    }

    /*
     * Shows the chosen view inside the main panel.
     */
    final void showView(ResultsView view) {
        // StreamStatesView initializes only on its first setFlowsheet, so returning to a view
        // keeps its table and selections.
        view.setFlowsheet(flowsheet);
        // The previous view is removed before the new one is added. validate then lays out the
        // panel again so the change appears.
        resultsPanel.removeAll();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(view.getPanel(), BorderLayout.NORTH);
        panel.add(view.getScrollPane(), BorderLayout.CENTER);
        resultsPanel.add(panel, BorderLayout.CENTER);
        resultsPanel.validate();
    }
}
