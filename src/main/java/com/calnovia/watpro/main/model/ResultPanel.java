package com.calnovia.watpro.main.model;

import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.report.ReportGrid;
import com.calnovia.watpro.utils.MultiLineHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel showing a titled table of results.
 * It gets updated with the dynamically-generated
 * report table.
 */
public final class ResultPanel extends JPanel {
    /**  Fonts used in table */
    private static Font titleFont = new Font("Helvetica", Font.BOLD, 16);

    /**
     * The fonts are static, so every ResultPanel shares the same instances.
     */
    private static Font subtitleFont = new Font("Helvetica",Font.PLAIN, 10);

    /**  This is the table itself */
    private JTable table;
    private JScrollPane scrollPane;

    /** Display only */
    private JLabel titleLabel;
    private JLabel subtitleLabel;

    public ResultPanel()
    {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        setLayout(new BorderLayout());
        add(contentPanel, BorderLayout.CENTER);

        //  Table, label above it for dynamically generated title
        //  and units
        JPanel tableLabelPanel = new JPanel();
        contentPanel.add(tableLabelPanel, BorderLayout.NORTH);
        // Two equal rows hold the title above the subtitle.
        tableLabelPanel.setLayout(new GridLayout(2,1));

        titleLabel = new JLabel("");
        titleLabel.setFont(titleFont);
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        tableLabelPanel.add(titleLabel);

        subtitleLabel = new JLabel("");
        subtitleLabel.setFont(subtitleFont);
        subtitleLabel.setHorizontalAlignment(JLabel.CENTER);
        tableLabelPanel.add(subtitleLabel);

        //  Create a blank table, the model will be supplied later
        table = new JTable();
        // With reordering off, view column 0 always stays the first column, which is the one the
        // shading renderer is attached to.
        table.getTableHeader().setReorderingAllowed(false); // Turn off rearranging columns
        // Headers built in showResults contain "\n", which this renderer receives as-is.
        table.getTableHeader().setDefaultRenderer(new MultiLineHeaderRenderer());

        scrollPane = new JScrollPane(table);
        contentPanel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Use the updated results contained in the model to generate
     * a new table in the dashboard.  The logic for generating the
     * data is contained here.
     */
    public final void showResults(double[] times, String[] columnNames, double[][] columns, 
                                  String title, String subtitle, String unitString)
    {
        //  Get the table data using the entries in the processHeaders
        String[][] tableData = new String[columnNames.length + 1][times.length];

        //  This section supports tabular display
        for (int j = 0; j < tableData[0].length; ++j) {
            // tableData is column-major, as tableData[column][row]. Column 0 holds the formatted
            // times. For example, 2 column names and 5 times give a 3 by 5 array.
            tableData[0][j] = WatproFileLoader.formatSignificant(times[j], Settings.sigDigits);
        }

        for (int i = 1; i < tableData.length; ++ i) {
            for (int j = 0; j < tableData[i].length; ++ j) {
                // Each columns[i - 1] must have at least times.length entries, and columns must
                // have one array per column name.
                tableData[i][j] = WatproFileLoader.formatSignificant(columns[i - 1][j], Settings.sigDigits);
            }
        }

	// put time value first, append units
        String[] tableHeader = new String[columnNames.length + 1];
        // The first header carries the title and subtitle rather than a time label.
        tableHeader[0] = title + "\n" + subtitle;
       
        for (int i = 1; i < tableHeader.length; ++i) {
            tableHeader[i] = columnNames[i-1];
            // The unit is appended to every data column and skipped when it is null or empty.
            if (unitString != null  &&  !unitString.equals(""))
                tableHeader[i] += "\n(" + unitString + ")";
        }

        //  Create new TableModel -- this is what actually gets put in
        //  the table display
        ResultTableModel tableModel = new ResultTableModel(this, tableHeader, tableData);
        // setModel rebuilds the table's columns, so the first-column renderer has to be set after
        // this call.
        table.setModel(tableModel);

        //  Shade the first column
        table.getColumnModel().getColumn(0).setCellRenderer(new FirstColumnRenderer(this));
    }

    /**
     * Get report title.
     */
    public final String getTitle()
    {
        return titleLabel.getText();
    }

    /**
     * Set report title.
     */
    public final void setTitle(String aTitle)
    {
        titleLabel.setText(aTitle);
    }

    /**
     * Set report subtitle.
     */
    public final void setSubtitle(String aTitle)
    {
        subtitleLabel.setText(aTitle);
    }
    
    /**
     * Returns the entire table, headers included, as a grid of Strings.
     */
    public final ReportGrid getDataTable()
    {
        // Valid only after showResults has installed a ResultTableModel; otherwise the cast fails.
        return ((ResultTableModel)table.getModel()).toDataTable();
    }

    /**
     * Create and return a tab-delimited list of values.
     * Columns correspond to columns in the table itself.
     */
    public final String toString() {
        // Valid only after showResults has installed a ResultTableModel; otherwise the cast fails.
        return ((ResultTableModel)table.getModel()).toString();
    }
}
