/*
 * Drives the result views of the demo layout: the Results dialog, process output dialogs, the
 * output summary panel and hotspot colouring, checking shown values, units and colours. The tests
 * share one demo layout through solvedDemo(), which calculates only when the layout is unsolved,
 * so each test that alters a standard, a hotspot setting or the solution puts it back. The static
 * helpers export(), solvedDemo(), summary(), clipboard(), value() and label() are also called from
 * ReportAnalysisTest. User gestures are simulated either by dispatching mouse events on the event
 * thread or by queueing doClick with invokeLater, and the test then polls for the dialog or popup
 * they open.
 */
package com.calnovia.watpro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnovia.watpro.main.hotspot.HotspotToolBar;
import com.calnovia.watpro.main.hotspot.HotspotVariable;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;
import com.calnovia.watpro.main.tables.EffluentSummaryModel;
import com.calnovia.watpro.main.tables.SummaryPanel;
import com.calnovia.watpro.utils.IconButton;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.TriStateCheckBox;
import com.calnovia.watpro.utils.Units;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** View Results, process output, the output summary panel and hotspots, on the demo layout. */
class ResultsTest {

    @Test
    void viewResultsShowsStreamStatesWithUnitsOptionsExportAndCopy(@TempDir Path dir) throws Exception {
        // The layout may already be solved by an earlier test, so its solution is cleared to prove
        // that View Results calculates it.
        PlantPanel layout = TestApp.demoLayout();
        MainFrame frame = App.frame;
        TestApp.onEdt(() -> {
            layout.clearSolution();
            return null;
        });
        TestApp.command(frame, "VIEW_RESULTS");
        JDialog results = TestApp.dialog("Results");
        assertTrue(layout.isSolved(), "View Results calculates an unsolved layout first");
        JTable table = TestApp.find(results, JTable.class, null);
        JList rows = TestApp.find(results, JList.class, null);
        // The JList is the table's row header; row 0 is Flow Rate, and the table's first column
        // holds its 5000.0.
        assertEquals("Flow Rate (m3/d)", String.valueOf(rows.getModel().getElementAt(0)));
        assertEquals("5000.0", table.getValueAt(0, 0));
        // The TTHM row and the column whose name ends in eff_7 locate one effluent value, which
        // must be above 1.
        int tthm = row(rows, "TTHM (ug/L)");
        int effluent = column(table, "eff_7");
        assertTrue(Double.parseDouble((String) table.getValueAt(tthm, effluent)) > 1);

        // 5000 m3/d divided by 24 h gives 208.333 m3/h to three decimals; the unit is then set
        // back so later checks read m3/d.
        chooseUnit(results, 0, "m3/h");
        assertEquals("Flow Rate (m3/h)", String.valueOf(TestApp.find(results, JList.class, null).getModel().getElementAt(0)));
        assertEquals("208.333", table.getValueAt(0, 0));
        chooseUnit(results, 0, "m3/d");

        // Options: a stream unchecked under one process leaves that process half checked; no
        // stream at all is refused; pH left out drops its row.
        TestApp.clickCommand(results, "OPTIONS");
        // The options dialog is found as the showing dialog that holds a JTree.
        JDialog options = showingDialogWith(JTree.class);
        List<JTree> trees = TestApp.findAll(options, JTree.class);
        // Unchecking the second eff_1 node leaves the first Flocculation node unselected but
        // armed, which is how TriStateCheckBox shows the half-checked state.
        clickNode(trees.get(0), "eff_1", 2);
        TriStateCheckBox flocculation = (TriStateCheckBox) node(trees.get(0), "Flocculation", 1).getUserObject();
        assertFalse(flocculation.isSelected());
        assertTrue(flocculation.getModel().isArmed(), "half checked");
        // None then Accept is refused with Stream Error and the dialog stays open; All restores
        // every stream before pH is unchecked in the second tree.
        TestApp.click(options, "None");
        TestApp.click(options, "Accept");
        assertEquals("There are no streams selected.", TestApp.answer("Stream Error", "OK"));
        TestApp.click(options, "All");
        clickNode(trees.get(1), "pH", 1);
        TestApp.click(options, "Accept");
        TestApp.waitFor(() -> !options.isShowing());
        // With pH left out, the second row header becomes TOC.
        assertEquals("TOC (mg/L)", TestApp.onEdt(() -> String.valueOf(TestApp.find(results, JList.class, null).getModel().getElementAt(1))));

        String text = export(results, dir, "states.txt");
        assertTrue(text.startsWith("Stream States"));
        assertTrue(text.contains("Flow Rate (m3/d)\t5000.0"));
        assertFalse(text.contains("pH"));
        // Exporting leaves the Results dialog open.
        assertTrue(results.isShowing());

        TestApp.clickCommand(results, "COPY");
        // The clipboard is polled because it is filled after the COPY click returns.
        TestApp.waitFor(() -> clipboard().contains("eff_7"));
        assertTrue(clipboard().contains("5000.0"));
        TestApp.click(results, "Close");
        TestApp.waitFor(() -> !results.isShowing());
    }

    @Test
    void processOutputOpensFromThePopupAndTheSummaryRow() throws Exception {
        PlantPanel layout = solvedDemo();
        UnitProcess clearwell = layout.getProcessAt(11, 4);
        TestApp.onEdt(() -> {
            // A right-button press with popupTrigger set asks the clearwell for its context menu,
            // as a user's right click does.
            clearwell.dispatchEvent(new MouseEvent(clearwell, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        JMenuItem view = TestApp.find(popup(), JMenuItem.class, "View Results");
        assertTrue(view.isEnabled());
        TestApp.onEdt(() -> {
            // Clears the popup's menu selection before the item is clicked, as closing the menu
            // would.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });
        // The click is queued instead of run through onEdt, so the test thread stays free to wait
        // for the output dialog it opens.
        javax.swing.SwingUtilities.invokeLater(view::doClick);
        JDialog output = TestApp.dialog("Output for :Clearwell");
        JTabbedPane tabs = TestApp.find(output, JTabbedPane.class, null);
        assertEquals("Influent Process Effluent", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2));
        // The Process tab, index 1, is the one selected when the dialog opens.
        assertEquals(1, tabs.getSelectedIndex());
        assertEquals(5.76, value(output, "t10"), 1e-9);
        assertTrue(value(output, "Residual Cl2 Conc") > 1);
        JComboBox category = TestApp.find((Container) tabs.getComponentAt(1), JComboBox.class, null);
        TestApp.onEdt(() -> {
            // Category index 2 shows the inactivation values, and the label must be showing, not
            // merely present.
            category.setSelectedIndex(2);
            return null;
        });
        assertTrue(label(output, "Giardia Log Inactivation Cl2").isShowing());
        assertTrue(value(output, "Giardia Log Inactivation Cl2") > 0);
        TestApp.onEdt(() -> {
            category.setSelectedIndex(0);
            tabs.setSelectedIndex(2);
            return null;
        });
        assertEquals(5000, value((Container) tabs.getComponentAt(2), "Flow Rate"), 1e-9);
        TestApp.click(output, "Close");
        TestApp.waitFor(() -> !output.isShowing());

        // Each summary row has a "..." button beside its process label that opens the same output
        // dialog as the popup.
        JButton row = rowButton(summary(), "Settling Basin");
        javax.swing.SwingUtilities.invokeLater(row::doClick);
        JDialog settling = TestApp.dialog("Output for :Settling Basin");
        // 80.64 is also the last figure of the Settling Basin line in the summary export checked
        // by the next test.
        assertEquals(80.64, value(settling, "Total Theta for DBPs"), 1e-9);
        TestApp.click(settling, "Close");
        TestApp.waitFor(() -> !settling.isShowing());
    }

    @Test
    void outputSummaryChecksTheEffluentAndExportsAndCopies(@TempDir Path dir) throws Exception {
        PlantPanel layout = solvedDemo();
        MainFrame frame = App.frame;
        SummaryPanel summary = summary();
        TestApp.onEdt(() -> {
            // The toolbar item toggles the summary panel: one click hides it and a second shows it
            // again, leaving it as found.
            frame.tableToolbarItem.doClick();
            return null;
        });
        assertFalse(summary.isVisible());
        TestApp.onEdt(() -> {
            frame.tableToolbarItem.doClick();
            return null;
        });
        assertTrue(summary.isVisible());

        JTable effluent = TestApp.findAll(summary, JTable.class).get(0);
        assertEquals("Parameter", effluent.getColumnName(0));
        // The renderer for column 2 paints different backgrounds for the TTHMs and Total Giardia
        // Reduction rows, each compared as an exact RGB colour.
        assertEquals(new Color(144, 238, 144), background(effluent, "TTHMs"));
        assertEquals(new Color(227, 130, 124), background(effluent, "Total Giardia Reduction"));

        JTable processes = TestApp.findAll(summary, JTable.class).get(1);
        JComboBox category = TestApp.findAll(summary, JComboBox.class).get(1);
        TestApp.onEdt(() -> {
            // Item 2 of the second combo box switches the process table to Giardia values.
            category.setSelectedItem(category.getItemAt(2));
            return null;
        });
        assertTrue(TestApp.onEdt(() -> processes.getColumnName(0)).startsWith("Giardia"));
        double most = 0;
        for (int row = 0; row < processes.getRowCount(); row++) {
            String cell = String.valueOf(processes.getValueAt(row, 0));
            // Cells that are "-" or not numeric count as 0, so the maximum is taken over the
            // numeric cells and must be positive.
            most = Math.max(most, cell.matches("[-0-9.E]+") && !cell.equals("-") ? Double.parseDouble(cell) : 0);
        }
        assertTrue(most > 0);
        TestApp.onEdt(() -> {
            category.setSelectedIndex(0);
            return null;
        });

        String text = export(summary, dir, "summary.txt");
        assertTrue(text.startsWith("Final Effluent Summary"));
        assertTrue(text.contains("Process Output Summary"));
        // The Settling Basin row's four values are separated by tabs.
        assertTrue(text.contains("Settling Basin\t5.76\t40.32\t57.6\t80.64"));

        TestApp.clickCommand(summary, "COPY");
        TestApp.waitFor(() -> clipboard().contains("TTHMs"));
        assertTrue(clipboard().contains("Settling Basin"));
    }

    @Test
    void hotspotsRedrawTheLegendAndColourTheProcessesByLevel() throws Exception {
        PlantPanel layout = solvedDemo();
        MainFrame frame = App.frame;
        HotspotToolBar toolbar = TestApp.find(frame.getContentPane(), HotspotToolBar.class, null);
        // The toolbar's visibility is saved, and the toolbar is hidden again at the end if it
        // started hidden.
        boolean shown = toolbar.isVisible();
        if (!shown) {
            TestApp.command(frame, "TOGGLE_HOTSPOT");
        }
        TestApp.waitFor(toolbar::isVisible);
        JComboBox choice = TestApp.find(toolbar, JComboBox.class, null);
        TestApp.onEdt(() -> {
            // Index 5 selects TTHM, whose default levels of 80, 50 and 20 ug/L appear in the
            // legend from high to low.
            choice.setSelectedIndex(5);
            return null;
        });
        assertEquals("TTHM", String.valueOf(choice.getSelectedItem()));
        assertEquals("[>80.0 ug/L, >50.0 ug/L, >20.0 ug/L, <=20.0 ug/L]", TestApp.onEdt(() -> legend(toolbar)).toString());
        // Cell (11, 4) is the clearwell; its TTHM lies at or below the low level of 20, which
        // gives green.
        assertEquals(Color.green, cellColour(layout, 11, 4));

        // The settings button and Layout > Hotspots open the same setup dialog.
        javax.swing.SwingUtilities.invokeLater(TestApp.find(toolbar, IconButton.class, null)::doClick);
        JDialog fromToolbar = TestApp.dialog("Hotspot Setup");
        TestApp.click(fromToolbar, "Cancel");
        TestApp.waitFor(() -> !fromToolbar.isShowing());
        JMenuItem settings = TestApp.menuItem("Layout", "Hotspots");
        javax.swing.SwingUtilities.invokeLater(settings::doClick);
        JDialog setup = TestApp.dialog("Hotspot Setup");
        JComboBox variable = TestApp.find(setup, JComboBox.class, null);
        TestApp.onEdt(() -> {
            variable.setSelectedIndex(5);
            List<NumericField> levels = TestApp.findAll(setup, NumericField.class);
            // Only showing level fields are kept, so index 2 is the third visible field, the low
            // level.
            levels.removeIf(f -> !f.isShowing());
            levels.get(2).setValue(10);
            return null;
        });
        TestApp.click(setup, "Accept");
        TestApp.waitFor(() -> !setup.isShowing());
        // Accepting rewrites the legend's fourth entry with the new low level.
        assertEquals("<=10.0 ug/L", TestApp.onEdt(() -> legend(toolbar)).get(3));
        TestApp.command(frame, "CALCULATE");
        TestApp.waitFor(layout::isSolved);
        // A clearwell TTHM of 13 is now above the low level of 10 and at or below the medium level
        // of 50, which gives yellow.
        assertEquals(Color.yellow, cellColour(layout, 11, 4), "TTHM 13 ug/L is above the low level 10");
        assertEquals(Color.green, cellColour(layout, 1, 4));

        TestApp.onEdt(() -> {
            // Restores the hotspot settings, the chosen variable, the clean flag and the toolbar's
            // visibility.
            frame.resetHotspots();
            choice.setSelectedIndex(0);
            App.setDirty(false);
            if (!shown) {
                frame.toggleHotspotPanel();
            }
            return null;
        });
    }

    @Test
    void shownValuesFollowTheirUnitsLimitsAndLevels() throws Exception {
        PlantPanel layout = solvedDemo();
        UnitProcess treated = layout.getProcessAt(13, 4);
        UnitProcess clearwell = layout.getProcessAt(11, 4);
        EffluentStandards standards = layout.getEffluentStandards();
        // variables[3] and variables[6] of the standards are the TTHM and Giardia criteria, shown
        // in rows 5 and 8 of EffluentSummaryModel.
        QuantityParameter tthm = (QuantityParameter) standards.variables[3];
        SelectableQuantityParameter giardia = (SelectableQuantityParameter) standards.variables[6];
        double tthmValue = treated.getStreams()[0].getValue(1023);
        // The Giardia reduction is the sum of two stream values, and it is this total that the
        // minimum is compared against.
        double giardiaValue = treated.getStreams()[0].getValue(1036) + treated.getStreams()[0].getValue(1038);
        try {
            // A limit kept in mg/L is shown in the value's unit; a maximum is met up to and at it.
            tthm.setValueAndUnit(0.05, Units.unitNamed("mg/L"));
            // A limit of 0.05 mg/L is shown as 50.0 in the value's unit of ug/L: 0.05 × 1000.
            EffluentSummaryModel model = new EffluentSummaryModel(treated);
            assertEquals("50.0", model.getValueAt(5, 1));
            assertEquals("ug/L", model.getValueAt(5, 3).toString());
            // A maximum equal to the value is met, while one 1% lower is not.
            tthm.setValueAndUnit(tthmValue, Units.unitNamed("ug/L"));
            assertTrue(compliant(new EffluentSummaryModel(treated), 5));
            tthm.setValueAndUnit(tthmValue * 0.99, Units.unitNamed("ug/L"));
            assertFalse(compliant(new EffluentSummaryModel(treated), 5));
            // A reduction must reach its minimum; unselected, the minimum comes from the stream.
            assertEquals("4.0", new EffluentSummaryModel(treated).getValueAt(8, 1));
            giardia.selected = true;
            giardia.setValueAndUnit(giardiaValue, Units.unitNamed("log(10)"));
            assertTrue(compliant(new EffluentSummaryModel(treated), 8));
            // A minimum equal to the total is met, while one 0.01 log above it is not.
            giardia.setValueAndUnit(giardiaValue + 0.01, Units.unitNamed("log(10)"));
            assertFalse(compliant(new EffluentSummaryModel(treated), 8));
        } finally {
            // Copying from a fresh instance restores every standard, even after a failed
            // assertion.
            standards.copyFrom(new EffluentStandards());
        }

        // Hotspot levels: above a level takes its colour, at a level the one below; Ct levels
        // are reversed; a level in mg/L is compared in the value's ug/L.
        double clearwellTthm = clearwell.getBalanceSets()[0].getValue(1048);
        // Balance-set code 1048 of the clearwell equals code 1023 in slot 0 of its first output
        // link, so both read the same TTHM.
        assertEquals(((ProcessConnection) clearwell.getOutputLinks().get(0)).getSlot(0).getValue(1023), clearwellTthm, 1e-9);
        assertTrue(clearwellTthm > 1);
        double v = clearwellTthm;
        // With high at 0.9v the value is above it, giving red; equal to high gives the medium
        // colour (255, 111, 0), equal to medium gives yellow, and equal to low gives green.
        assertEquals(Color.red, level(1048, v * 0.9, v * 0.5, v * 0.2, false).colorFor(clearwell));
        assertEquals(new Color(255, 111, 0), level(1048, v, v * 0.5, v * 0.2, false).colorFor(clearwell));
        assertEquals(Color.yellow, level(1048, v * 3, v, v * 0.5, false).colorFor(clearwell));
        assertEquals(Color.green, level(1048, v * 3, v * 2, v, false).colorFor(clearwell));
        assertEquals(Color.green, level(1040, 0.3, 0.2, 0.1, true).colorFor(clearwell));
        HotspotVariable inMilligrams = level(1048, v * 3, v * 2, 1, false);
        ((QuantityParameter) inMilligrams.findLimit("Low")).setValueAndUnit(v / 2000, Units.unitNamed("mg/L"));
        assertEquals(Color.yellow, inMilligrams.colorFor(clearwell));
    }

    // ----------------------------------------------------------------- helpers

    /**
     * Exports with the owner's Export button to a new file in dir and answers that this host
     * cannot open it; then checks that a cancelled export writes nothing. Returns the file's text.
     */
    static String export(Container owner, Path dir, String name) throws Exception {
        // The first export writes name into dir; this host cannot open the file, hence the Open
        // Error message.
        TestApp.clickCommand(owner, "EXPORT");
        TestApp.chooseFile("Save", dir.resolve(name).toFile());
        TestApp.answer("Open Error", "OK");
        String text = Files.readString(dir.resolve(name));
        TestApp.clickCommand(owner, "EXPORT");
        // A null file cancels the chooser; after a pause the directory must still hold exactly one
        // file, so dir must start empty.
        TestApp.chooseFile("Save", null);
        Thread.sleep(300);
        assertEquals(1, Files.list(dir).count());
        return text;
    }

    /** The demo layout, calculated. */
    static PlantPanel solvedDemo() throws Exception {
        PlantPanel layout = TestApp.demoLayout();
        // Calculates only when unsolved, so a solution left by an earlier test is reused as it is.
        if (!layout.isSolved()) {
            TestApp.calculate(layout);
        }
        return layout;
    }

    static SummaryPanel summary() {
        return TestApp.find(App.frame.getContentPane(), SummaryPanel.class, null);
    }

    static String clipboard() throws Exception {
        // getData throws when the clipboard holds no string.
        return String.valueOf(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    /** The value in the read-only field right after the label. */
    static double value(Container container, String name) throws Exception {
        JLabel label = label(container, name);
        // The field is taken from the label's siblings, directly after the label in its parent's
        // component order.
        Container row = label.getParent();
        List<Component> cells = java.util.Arrays.asList(row.getComponents());
        return ((NumericField) cells.get(cells.indexOf(label) + 1)).getValue();
    }

    static JLabel label(Container container, String text) {
        // Returns the first label whose text matches exactly and throws AssertionError if none
        // does.
        for (JLabel label : TestApp.findAll(container, JLabel.class)) {
            if (text.equals(label.getText())) {
                return label;
            }
        }
        throw new AssertionError("No label " + text);
    }

    private static JDialog showingDialogWith(Class<? extends Component> type) throws Exception {
        // Polls up to 400 times at 50 ms, 20 s in all, for any showing JDialog that contains a
        // component of the type.
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && TestApp.find((JDialog) window, type, null) != null) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No dialog with " + type);
    }

    private static JPopupMenu popup() throws Exception {
        // Polls up to 5 s, reading the selected menu path on the event thread, for a popup at its
        // head.
        for (int i = 0; i < 100; i++) {
            MenuElement[] path = TestApp.onEdt(() -> MenuSelectionManager.defaultManager().getSelectedPath());
            if (path.length > 0 && path[0] instanceof JPopupMenu) {
                return (JPopupMenu) path[0];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No popup");
    }

    /**
     * Index of the first row header whose text equals name.
     */
    private static int row(JList rows, String name) {
        for (int i = 0; i < rows.getModel().getSize(); i++) {
            if (name.equals(String.valueOf(rows.getModel().getElementAt(i)))) {
                return i;
            }
        }
        throw new AssertionError("No row " + name);
    }

    /**
     * First column whose name ends with the stream text, so the suffix alone decides the match.
     */
    private static int column(JTable table, String stream) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).endsWith(stream)) {
                return i;
            }
        }
        throw new AssertionError("No column " + stream);
    }

    /** Presses the row header as a user does and picks the unit in its popup. */
    private static void chooseUnit(JDialog results, int index, String unit) throws Exception {
        TestApp.onEdt(() -> {
            JList rows = TestApp.find(results, JList.class, null);
            // Presses 5 px right and 3 px down inside the row header cell, with no modifier keys.
            Rectangle cell = rows.getCellBounds(index, index);
            rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    cell.x + 5, cell.y + 3, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        JMenuItem item = TestApp.find(popup(), JMenuItem.class, unit);
        TestApp.onEdt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick();
            return null;
        });
    }

    private static DefaultMutableTreeNode node(JTree tree, String text, int occurrence) {
        // Counts check-box nodes with this text in preorder; occurrence 1 means the first such
        // node.
        int seen = 0;
        java.util.Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() instanceof JCheckBox && text.equals(((JCheckBox) node.getUserObject()).getText())
                    && ++seen == occurrence) {
                return node;
            }
        }
        throw new AssertionError("No node " + text);
    }

    /** Clicks a node of a check box tree where the user sees it. */
    private static void clickNode(JTree tree, String text, int occurrence) throws Exception {
        TestApp.onEdt(() -> {
            // Clicks 5 px right and 3 px down inside the node's path bounds, where the user sees
            // it.
            Rectangle bounds = tree.getPathBounds(new javax.swing.tree.TreePath(node(tree, text, occurrence).getPath()));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    bounds.x + 5, bounds.y + 3, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    private static JButton rowButton(SummaryPanel summary, String process) {
        for (JLabel label : TestApp.findAll(summary, JLabel.class)) {
            // A label counts only if its parent also holds a "..." button, which skips labels with
            // the same text elsewhere in the panel.
            if (process.equals(label.getText()) && TestApp.find(label.getParent(), JButton.class, "...") != null) {
                return TestApp.find(label.getParent(), JButton.class, "...");
            }
        }
        throw new AssertionError("No row " + process);
    }

    private static Color background(JTable table, String parameter) throws Exception {
        return TestApp.onEdt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if (parameter.equals(String.valueOf(table.getValueAt(row, 0)))) {
                    // prepareRenderer applies the renderer for column 2 of the matching row, so
                    // the background is the one that would be painted.
                    return table.prepareRenderer(table.getCellRenderer(row, 2), row, 2).getBackground();
                }
            }
            throw new AssertionError("No row " + parameter);
        });
    }

    private static List<String> legend(HotspotToolBar toolbar) {
        List<String> texts = new java.util.ArrayList<String>();
        for (JLabel label : TestApp.findAll(toolbar, JLabel.class)) {
            // Legend entries are the labels starting with > or <, listed in the toolbar's
            // component order.
            if (label.getText().startsWith(">") || label.getText().startsWith("<")) {
                texts.add(label.getText());
            }
        }
        return texts;
    }

    /** The colour painted on the canvas in a corner of a process's cell. */
    private static Color cellColour(PlantPanel layout, int x, int y) throws Exception {
        return TestApp.onEdt(() -> {
            // Paints the layout into an off-screen image and samples 3 px inside the cell's
            // top-left corner; for example, a width of 800 with 16 columns puts column 11 at
            // 11*800/16+3 = 553.
            BufferedImage image = new BufferedImage(layout.getWidth(), layout.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            layout.paint(g);
            g.dispose();
            Point corner = new Point(x * layout.getWidth() / layout.getColumns() + 3, y * layout.getHeight() / layout.getRows() + 3);
            return new Color(image.getRGB(corner.x, corner.y));
        });
    }

    /** Whether the effluent summary shows the row's value as meeting its criterion. */
    private static boolean compliant(EffluentSummaryModel model, int row) {
        // Column 2 holds a ColumnEntry whose enabled state marks the criterion as met.
        return ((com.calnovia.watpro.main.tables.ColumnEntry) model.getValueAt(row, 2)).isEnabled();
    }

    private static HotspotVariable level(int code, double high, double medium, double low, boolean reversed) {
        // Builds high, medium and low levels for one process value code; reversed flips the
        // comparisons, as the Ct checks above rely on.
        return new HotspotVariable(ProcessValues.getProcessValue(code), high, medium, low, reversed);
    }
}
