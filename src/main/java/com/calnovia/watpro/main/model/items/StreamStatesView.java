package com.calnovia.watpro.main.model.items;

import com.calnovia.watpro.report.ReportGrid;
import com.calnovia.watpro.report.ReportWriter;
import com.calnovia.watpro.report.RtfReportWriter;
import com.calnovia.watpro.main.ProcessConnection;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.model.ProcessEntry;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.ClipboardTransferable;
import com.calnovia.watpro.utils.IconButton;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.MultiLineHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.datatransfer.Transferable;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Defines table with process items as rows and streams as columns.
 *
 */
public class StreamStatesView extends ResultsView {

    /**
     * flowsheet stays null until the first setFlowsheet call; it is the guard that makes
     * initialization run once.
     */
    PlantPanel flowsheet = null;
    JPanel panel = null;
    /**
     * states, streams and table are package-visible because the listeners in this package read and
     * replace them.
     */
    ProcessEntry[] states;
    ProcessConnection[] streams;
    JTable table;
    private JScrollPane scrollPane;

    @Override
    public String toString() {
        return Localization.translate("Stream States");
    }

    /*
     * Initializes the table based on process streams and items.
     *
     * @param flowsheet The flowsheet to access data.
     */
    @Override
    public final void setFlowsheet(PlantPanel flowsheet) {
        // Only the first call builds the view. Later calls, even with another flowsheet, keep the
        // first flowsheet's rows and columns.
        if (this.flowsheet == null) {
            this.flowsheet = flowsheet;

            // initialize rows (process items)
            states = ProcessEntry.getAll();

            // initialize columns (process streams)
            // Columns are the output links of every process, in process order and then link order.
            LinkedList streamList = new LinkedList();
            LinkedList list = flowsheet.getProcesses();
            for (int i = 0; i < list.size(); i++) {
                UnitProcess entry = (UnitProcess) list.get(i);
                LinkedList links = entry.getOutputLinks();
                for (int j = 0; j < links.size(); j++) {
                    streamList.add(links.get(j));
                }
            }
            streams = (ProcessConnection[]) streamList.toArray(
                    new ProcessConnection[0]);

            // control panel
            panel = new JPanel(new BorderLayout());
            JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.add(left, BorderLayout.WEST);

            JPanel right = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            IconButton button = new IconButton("Resources/Settings.png",
                    Localization.translate("Edit Properties"), "OPTIONS", null);
            button.addActionListener(new OptionsActionListener(this));
            right.add(button);
            panel.add(right, BorderLayout.EAST);

            // table (scroll pane and header)
            table = new JTable();
            // Columns keep their own widths, so a wide table scrolls sideways instead of squeezing
            // columns.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            JTableHeader header = table.getTableHeader();
            // Reordering stays off because HeaderClickListener uses the clicked view column
            // directly as the model column index.
            header.setReorderingAllowed(false);
            header.setDefaultRenderer(new MultiLineHeaderRenderer());
            header.addMouseListener(new HeaderClickListener(this, header));
            scrollPane = new JScrollPane(table);
            // Needs table and scrollPane created above; the first model uses table type 0.
            refresh(0);
        }
    }

    /*
     * Exports the table to a report file.
     *
     * @param writer The target writer object.
     */
    @Override
    public final void exportTo(ReportWriter writer) {
        ResultsTableModel model;
        // Builds a fresh model from the current rows and columns, so the export follows any
        // selection made in the options dialog.
        model = new ResultsTableModel(states, streams, 0);
        ReportGrid sheet = model.toSheet();
        try {
            writer.writeDocument(sheet);
        } catch (Exception ex) {
            // Writer failures are logged here and are not passed to the caller.
            Logger.getLogger(StreamStatesView.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
    }

    /*
     * Provides access to the table contents for copying in a clipboard object.
     *
     * @return Transferable object.
     */
    @Override
    public final Transferable getTransferable() {
        try {
            StringBuilder sb = new StringBuilder();
            // The clipboard content carries both the RTF document and the plain tab-delimited
            // text.
            RtfReportWriter exporter = new RtfReportWriter();
            try {
                ResultsTableModel model = new ResultsTableModel(
                        states, streams, 0);
                exporter.writeDocument(model.toSheet());
                sb.append('\n');
                sb.append(model.toString());
                sb.append('\n');
                exporter.finish();
            } catch (OutOfMemoryError err) {
                exporter = null;
            }

            ClipboardTransferable content;
            content = new ClipboardTransferable(sb.toString(), exporter);
            return content;

        } catch (Exception ex) {
            Logger.getLogger(StreamStatesView.class.getName()).log(Level.SEVERE,
                    null, ex);
            // Any other failure returns null, and CopyTableListener passes that to the clipboard
            // as is.
            return null;
        }
    }

    /*
     * Causes a refresh of the data.
     */
    void refresh(int tableType) {

        // row headers (process items names)
        JList rowHeader = new JList(states);
        // The row header list is rebuilt from states on every refresh, so it follows changed rows.
        rowHeader.addMouseListener(new ListClickListener(this, rowHeader));
        rowHeader.setBackground(table.getTableHeader().getBackground());
        // The fixed cell height equals the table row height, so each label lines up with its table
        // row.
        rowHeader.setFixedCellHeight(table.getRowHeight());
        rowHeader.setCellRenderer(new StreamCellRenderer(this, table));
        scrollPane.setRowHeaderView(rowHeader);

        // table
        ResultsTableModel model = new ResultsTableModel(states,
                streams, tableType);
        // Replacing the model reformats all values with the units now set; the table rebuilds its
        // columns from the new model.
        table.setModel(model);
    }

    @Override
    final JComponent getPanel() {
        return panel;
    }

    @Override
    final JComponent getScrollPane() {
        return scrollPane;
    }
}
