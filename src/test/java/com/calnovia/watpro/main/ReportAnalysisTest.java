package com.calnovia.watpro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnovia.watpro.main.calibration.ChlorineCalibration;
import com.calnovia.watpro.main.calibration.ChlorineDioxideModel;
import com.calnovia.watpro.main.calibration.RateConstants;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.editor.ChoiceVariable;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.ProcessVariables;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.IntegerTextField;
import com.calnovia.watpro.utils.NumericField;

import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jxl.Sheet;
import jxl.Workbook;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.Layer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 9: Generate Report, Sensitivity Analysis and the three calibrations. */
class ReportAnalysisTest {

    private static final String EXCEL = "'Excel' file (.xls)";
    private static final String RTF = "'Rich Text Format' file (.rtf)";
    private static final String TEXT = "'Plain Text' file (.txt)";

    @Test
    void generateReportSolvesTheLayoutAndWritesItsSections(@TempDir Path dir) throws Exception {
        PlantPanel layout = TestApp.demoLayout();
        MainFrame frame = App.frame;
        TestApp.command(frame, "REPORT");
        assertEquals("Report functionality is disabled in the demonstration version.",
                TestApp.answer("Demonstration Version", "OK"));
        TestApp.onEdt(() -> {
            App.setLoading(false);
            layout.clearSelectedItem();
            return null;
        });
        try {
            TestApp.command(frame, "REPORT");
            JDialog setup = TestApp.dialog("Report Setup");
            TestApp.click(setup, RTF);
            TestApp.click(setup, "Accept");
            TestApp.chooseFile("Save", dir.resolve("report").toFile());
            assertTrue(TestApp.answer("Solve Layout", "Yes").startsWith("Demo Layout has not been solved."));
            TestApp.answer("Open Error", "OK");
            ResultsTest.waitFor(() -> !setup.isShowing());
            assertTrue(layout.hasSelectedItem());
            String rtf = Files.readString(dir.resolve("report.rtf"), java.nio.charset.StandardCharsets.ISO_8859_1);
            for (String part : new String[] {"Demo Layout-Overview", "\\pict", "Stream States", "Effluent Summary",
                    "Demo Layout-Clearwell", "Input Parameters", "Output Data", "Process Values", tthm(layout)}) {
                assertTrue(rtf.contains(part), part);
            }
        } finally {
            TestApp.onEdt(() -> {
                App.setLoading(true);
                return null;
            });
        }
    }

    @Test
    void reportsHoldTheSectionsChosenInEachFormat(@TempDir Path dir) throws Exception {
        PlantPanel demo = ResultsTest.solvedDemo();
        licensed();
        try {
            String text = report(dir.resolve("effluent.txt"), TEXT, "Stream States", "Process");
            assertTrue(text.contains("Effluent Summary\nTreated Water\nParameter\tCriteria\tValue\tUnit"));
            assertTrue(text.contains("TTHMs\t100.0\t" + tthm(demo)));
            assertFalse(text.contains("Stream States") || text.contains("Demo Layout-Raw Water"));

            text = report(dir.resolve("inputs.txt"), TEXT, "Stream States", "Effluent Summary", "Output Data");
            assertTrue(text.contains("Demo Layout-Raw Water\nInput Parameters\nData Entry"));
            assertTrue(text.contains("Flow Rate\t5000.0\tm3/d"));
            assertFalse(text.contains("Effluent Summary") || text.contains("Output Data"));

            text = report(dir.resolve("outputs.rtf"), RTF, "Layout Image", "Stream States", "Effluent Summary", "Image",
                    "Input Parameters");
            assertTrue(text.contains("Output Data") && text.contains("Process Values") && text.contains("Incoming Stream"));
            assertFalse(text.contains("Input Parameters") || text.contains("\\pict"));

            report(dir.resolve("overview.xls"), EXCEL, "Effluent Summary", "Process");
            Workbook book = Workbook.getWorkbook(dir.resolve("overview.xls").toFile());
            assertEquals(Arrays.asList("Demo Layout-Overview", "Stream States"), Arrays.asList(book.getSheetNames()));
            assertEquals(1, book.getSheet(0).getNumberOfImages());
            Sheet states = book.getSheet(1);
            assertEquals("Flow Rate (m3/d)", states.getCell(0, 2).getContents());
            assertEquals("5000", states.getCell(1, 2).getContents());

            // Plain text has no image: the Layout Image option is cleared and disabled.
            TestApp.command(App.frame, "REPORT");
            JDialog setup = TestApp.dialog("Report Setup");
            TestApp.click(setup, TEXT);
            ResultsTest.waitFor(() -> !TestApp.find(setup, JCheckBox.class, "Layout Image").isEnabled());
            assertFalse(TestApp.find(setup, JCheckBox.class, "Layout Image").isSelected());
            TestApp.click(setup, "Cancel");
            ResultsTest.waitFor(() -> !setup.isShowing());
        } finally {
            TestApp.onEdt(() -> {
                App.setLoading(true);
                App.properties.setBoolean("ViewReportAfter", true);
                return null;
            });
        }
    }

    @Test
    void sensitivityAnalysisRunsTheDoseRangeIntoChartsAndTables(@TempDir Path dir) throws Exception {
        PlantPanel layout = ResultsTest.solvedDemo();
        JDialog dialog = openSensitivity("Chlorine Feed", 1, 5, 4, true);
        TestApp.click(dialog, "Run Analysis");
        assertEquals("This feature is disabled in the demonstration version.", TestApp.answer("Demonstration Version", "OK"));
        licensed();
        try {
            JTabbedPane tabs = run(dialog);
            assertEquals("[Inactivation - graph, DBPs - graph, Inactivation - table, DBPs - table]", titles(tabs).toString());
            JTable dbps = TestApp.find((Container) tabs.getComponentAt(3), JTable.class, null);
            assertEquals("[1.0, 2.0, 3.0, 4.0, 5.0]", column(dbps, 0).toString());
            assertTrue(dbps.getColumnName(1).startsWith("TTHMs"));
            List<Double> tthm = numbers(column(dbps, 1));
            for (int i = 1; i < tthm.size(); i++) {
                assertTrue(tthm.get(i) > tthm.get(i - 1), "TTHM grows with the dose: " + tthm);
            }
            List<Double> giardia = numbers(column(TestApp.find((Container) tabs.getComponentAt(2), JTable.class, null), 1));
            assertTrue(giardia.get(4) > giardia.get(0));

            // The DBP chart: its limit markers, scale up, down and reset, and a copied image.
            Container chart = (Container) tabs.getComponentAt(1);
            XYPlot plot = TestApp.find(chart, ChartPanel.class, null).getChart().getXYPlot();
            assertEquals(100.0, ((org.jfree.chart.plot.ValueMarker) plot.getRangeMarkers(Layer.FOREGROUND).iterator().next()).getValue());
            double upper = plot.getRangeAxis().getUpperBound();
            pressTooltip(chart, "Increase scale");
            assertEquals(upper * 2, plot.getRangeAxis().getUpperBound(), 1e-9);
            pressTooltip(chart, "Decrease scale");
            assertEquals(upper * 2 / 2.5, plot.getRangeAxis().getUpperBound(), 1e-9);
            pressTooltip(chart, "Reset scale");
            assertEquals(upper, plot.getRangeAxis().getUpperBound(), 1e-9);
            pressTooltip(chart, "Copy image to clipboard");
            ResultsTest.waitFor(() -> Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));

            String text = ResultsTest.export((Container) tabs.getComponentAt(3), dir, "dbps.txt");
            assertTrue(text.startsWith("Disinfection By-Product Formation\nChlorine Feed Disinfectant Dosage (mg/L)\tTTHMs (ug/L)"));
            assertTrue(text.contains("\n5.0\t" + dbps.getValueAt(4, 1) + "\t"));
            TestApp.click((Container) tabs.getComponentAt(3), "Copy Table to Clipboard");
            ResultsTest.waitFor(() -> ResultsTest.clipboard().contains("TTHMs"));
        } finally {
            close(dialog, layout);
        }
    }

    @Test
    void sensitivityStepsAreEvenOnTheChosenScale() throws Exception {
        PlantPanel layout = ResultsTest.solvedDemo();
        licensed();
        JDialog dialog = openSensitivity("Chlorine Feed", 1, 100, 2, false);
        try {
            JTabbedPane tabs = run(dialog);
            assertEquals("[1.0, 10.0, 100.0]", column(TestApp.find((Container) tabs.getComponentAt(3), JTable.class, null), 0).toString());
            TestApp.click(dialog, "Linear Distribution");
            tabs = run(dialog);
            assertEquals("[1.0, 50.5, 100.0]", column(TestApp.find((Container) tabs.getComponentAt(3), JTable.class, null), 0).toString());
        } finally {
            close(dialog, layout);
        }
    }

    @Test
    void acceptedDbpCalibrationChangesTheNextCalculation() throws Exception {
        PlantPanel layout = ResultsTest.solvedDemo();
        TestApp.onEdt(() -> {
            layout.clearSelectedItem();
            return null;
        });
        double before = calculate(layout);
        TestApp.choose("Model", "Calibration", "DBP Formation");
        JDialog dbp = TestApp.dialog("DBP Formation Calibration");
        try {
            TestApp.onEdt(() -> {
                NumericField k1 = TestApp.find(dbp, NumericField.class, null);
                k1.setValue(k1.getValue() * 2);
                return null;
            });
            TestApp.click(dbp, "Accept");
            ResultsTest.waitFor(() -> !dbp.isShowing());
            assertTrue(App.isDirty());
            assertFalse(layout.hasSelectedItem());
            assertEquals(2 * 0.00309, coefficient(layout.getRateConstants(), "AmyK1").getConvertedValue(), 1e-12);
            assertEquals(2 * before, calculate(layout), 1e-6 * before);
        } finally {
            TestApp.onEdt(() -> {
                layout.getRateConstants().copyFrom(new RateConstants());
                layout.clearSelectedItem();
                App.setDirty(false);
                return null;
            });
        }
    }

    @Test
    void eachCalibrationReachesTheMathsOfItsOwnLayout() throws Exception {
        PlantPanel demo = ResultsTest.solvedDemo();
        UnitProcess demoEffluent = demo.getProcessAt(13, 4);
        PlantPanel plant = TestApp.insertLayout();
        try {
            UnitProcess effluent = chlorineDioxidePlant(plant);
            calculate(plant);
            double clo2 = effluent.getStreams()[0].getValue(1067);
            double chlorite = effluent.getStreams()[0].getValue(1034);
            assertTrue(clo2 > 0 && chlorite > 0, clo2 + " " + chlorite);

            coefficient(plant.getChlorineDioxideModel(), "consumpK1").setValue(0.0);
            calculate(plant);
            assertTrue(effluent.getStreams()[0].getValue(1067) < clo2, "more consumption leaves less ClO2");
            coefficient(plant.getRateConstants(), "ChloriteK1").setValue(0.0);
            calculate(plant);
            assertNotEquals(chlorite, effluent.getStreams()[0].getValue(1034));

            // The plant's own constants do not reach the demo layout, whose own decay does.
            coefficient(plant.getRateConstants(), "AmyK1").setValue(1.0);
            double demoChlorine = demoEffluent.getStreams()[0].getValue(1061);
            double demoTthm = demoEffluent.getStreams()[0].getValue(1023);
            coefficient(demo.getChlorineCalibration(), "DecayA1").setValue(-0.67);
            TestApp.onEdt(() -> {
                App.frame.layoutTabs.setSelectedIndex(0);
                return null;
            });
            calculate(demo);
            assertTrue(demoEffluent.getStreams()[0].getValue(1061) < demoChlorine);
            assertTrue(demoEffluent.getStreams()[0].getValue(1023) < demoTthm * 1.5);
        } finally {
            TestApp.onEdt(() -> {
                demo.getChlorineCalibration().copyFrom(new ChlorineCalibration());
                demo.clearSelectedItem();
                App.frame.layoutTabs.setSelectedIndex(1);
                return null;
            });
            TestApp.deleteLayout();
        }
    }

    // ----------------------------------------------------------------- helpers

    /** Sets the program's own flag to the licensed state, for the jobs the demonstration refuses. */
    private static void licensed() throws Exception {
        TestApp.onEdt(() -> {
            App.setLoading(false);
            return null;
        });
    }

    /** The effluent TTHM of the demo layout as the report and tables format it. */
    private static String tthm(PlantPanel layout) {
        return WatproFileLoader.formatSignificant(layout.getProcessAt(13, 4).getStreams()[0].getValue(1023), Settings.sigDigits);
    }

    /** Writes a report of the solved layouts in a format with some options unchecked, and returns its text. */
    private static String report(Path file, String format, String... unchecked) throws Exception {
        TestApp.command(App.frame, "REPORT");
        JDialog setup = TestApp.dialog("Report Setup");
        TestApp.onEdt(() -> {
            TestApp.find(setup, JRadioButton.class, format).doClick();
            TestApp.find(setup, JCheckBox.class, "view report upon completion").setSelected(false);
            for (String option : unchecked) {
                TestApp.find(setup, JCheckBox.class, option).doClick();
            }
            return null;
        });
        TestApp.click(setup, "Accept");
        TestApp.chooseFile("Save", file.toFile());
        ResultsTest.waitFor(() -> !setup.isShowing());
        return Files.readString(file, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Opens Analysis > Sensitivity Analysis with the dose of a feed over a range. */
    private static JDialog openSensitivity(String location, double low, double high, int steps, boolean linear) throws Exception {
        TestApp.choose("Analysis", "Sensitivity Analysis");
        JDialog dialog = TestApp.dialog("Sensitivity Analysis");
        TestApp.onEdt(() -> {
            for (JComboBox box : TestApp.findAll(dialog, JComboBox.class)) {
                for (int i = 0; i < box.getItemCount(); i++) {
                    if (location.equals(String.valueOf(box.getItemAt(i)))) {
                        box.setSelectedIndex(i);
                    }
                }
            }
            List<NumericField> fields = TestApp.findAll(dialog, NumericField.class);
            fields.get(1).setValue(low);
            fields.get(2).setValue(high);
            TestApp.find(dialog, IntegerTextField.class, null).setValue(steps);
            TestApp.find(dialog, JRadioButton.class, linear ? "Linear Distribution" : "Logarithmic Distribution").doClick();
            return null;
        });
        return dialog;
    }

    /** Runs the analysis and waits for its four result tabs. */
    private static JTabbedPane run(JDialog dialog) throws Exception {
        JTabbedPane tabs = TestApp.find(dialog, JTabbedPane.class, null);
        TestApp.onEdt(() -> {
            tabs.removeAll();
            return null;
        });
        TestApp.click(dialog, "Run Analysis");
        ResultsTest.waitFor(() -> tabs.getTabCount() == 4);
        return tabs;
    }

    private static void close(JDialog dialog, PlantPanel layout) throws Exception {
        TestApp.click(dialog, "Close");
        ResultsTest.waitFor(() -> !dialog.isShowing());
        TestApp.onEdt(() -> {
            App.setLoading(true);
            // The layout holds the results of the last step until it is calculated again.
            layout.clearSelectedItem();
            return null;
        });
    }

    private static List<String> titles(JTabbedPane tabs) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles;
    }

    private static List<String> column(JTable table, int column) {
        List<String> values = new ArrayList<String>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(String.valueOf(table.getValueAt(row, column)));
        }
        return values;
    }

    private static List<Double> numbers(List<String> texts) {
        List<Double> values = new ArrayList<Double>();
        for (String text : texts) {
            values.add(Double.valueOf(text));
        }
        return values;
    }

    private static void pressTooltip(Container container, String tooltip) throws Exception {
        TestApp.onEdt(() -> {
            for (JButton button : TestApp.findAll(container, JButton.class)) {
                if (tooltip.equals(button.getToolTipText())) {
                    button.doClick();
                    return null;
                }
            }
            throw new AssertionError("No button " + tooltip);
        });
    }

    /** Calculates a layout as Model > Calculate does and returns its effluent TTHM. */
    private static double calculate(PlantPanel layout) throws Exception {
        TestApp.onEdt(() -> {
            layout.clearSelectedItem();
            return null;
        });
        TestApp.command(App.frame, "CALCULATE");
        ResultsTest.waitFor(layout::hasSelectedItem);
        return TestApp.onEdt(() -> {
            for (UnitProcess up : layout.getProcesses()) {
                if (up.getTypeName().equals("EFFWW")) {
                    return up.getStreams()[0].getValue(1023);
                }
            }
            return Double.NaN;
        });
    }

    private static QuantityParameter coefficient(ProcessVariables model, String key) {
        for (ProcessVariable variable : model.variables) {
            if (variable.key.equals(key)) {
                return (QuantityParameter) variable;
            }
        }
        throw new AssertionError("No coefficient " + key);
    }

    /**
     * Lays out raw water, a chlorine dioxide feed into a disinfection point, a clearwell and the
     * effluent on the canvas, as a user places and connects them; returns the effluent.
     */
    private static UnitProcess chlorineDioxidePlant(PlantPanel plant) throws Exception {
        UnitProcess[] ups = TestApp.onEdt(() -> {
            App.setLoading(false);
            String[] types = {"INFREG", "INFDIS", "DSEDIS", "CLRWEL", "EFFWW"};
            Point[] cells = {new Point(1, 3), new Point(3, 1), new Point(3, 3), new Point(5, 3), new Point(7, 3)};
            UnitProcess[] placed = new UnitProcess[types.length];
            for (int i = 0; i < types.length; i++) {
                plant.dropText(types[i], cells[i]);
                placed[i] = plant.getProcessAt(cells[i].x, cells[i].y);
            }
            ((ChoiceVariable) placed[1].getVariable("disType")).selectedIndex = 3;
            App.setLoading(true);
            return placed;
        });
        int[][] pipes = {{0, 2}, {1, 2}, {2, 3}, {3, 4}};
        for (int[] pipe : pipes) {
            TestApp.drag(plant, TestApp.connector(ups[pipe[0]], true), TestApp.connector(ups[pipe[1]], false));
        }
        assertEquals(4, plant.getProcesses().stream().mapToInt(up -> up.getOutputLinks().size()).sum());
        return ups[4];
    }
}
