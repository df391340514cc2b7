/*
 * Drives the running program through its dialogs to check Report, Sensitivity Analysis and the
 * calibrations end to end. Each feature is first refused under the demonstration flag, then
 * licensed() clears the App loading flag, and a finally block sets it back so later tests see the
 * refusal again. report(), run() and chlorineDecay() each open a dialog through TestApp, set
 * fields on the event thread, accept, and wait for the dialog to close before reading a file, the
 * result tabs or a recalculated effluent value. The demo layout is shared with ResultsTest, so
 * every test that changes it clears its solution or resets its models afterwards.
 */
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

/** Generate Report, Sensitivity Analysis and the three calibrations, each reaching the next calculation. */
class ReportAnalysisTest {

    /**
     * Radio button labels in Report Setup; report() and the tests find each format by this exact
     * text.
     */
    private static final String EXCEL = "'Excel' file (.xls)";
    private static final String RTF = "'Rich Text Format' file (.rtf)";
    private static final String TEXT = "'Plain Text' file (.txt)";

    @Test
    void generateReportSolvesTheLayoutAndWritesItsSections(@TempDir Path dir) throws Exception {
        // The layout is not necessarily solved here, and this first REPORT runs with the loading
        // flag still set, so it is refused before any layout work.
        PlantPanel layout = TestApp.demoLayout();
        MainFrame frame = App.frame;
        TestApp.command(frame, "REPORT");
        assertEquals("Report functionality is disabled in the demonstration version.",
                TestApp.answer("Demonstration Version", "OK"));
        TestApp.onEdt(() -> {
            // With the flag cleared the report is allowed; clearing the solution forces the Solve
            // Layout question answered below.
            App.setLoading(false);
            layout.clearSolution();
            return null;
        });
        try {
            TestApp.command(frame, "REPORT");
            JDialog setup = TestApp.dialog("Report Setup");
            TestApp.click(setup, RTF);
            TestApp.click(setup, "Accept");
            // The chooser is given a name with no extension, yet report.rtf is read below, so the
            // writer appends the extension of the chosen format.
            TestApp.chooseFile("Save", dir.resolve("report").toFile());
            assertTrue(TestApp.answer("Solve Layout", "Yes").startsWith("Demo Layout has not been solved."));
            // After writing, the program tries to open the report and this host cannot, so its
            // Open Error message is dismissed.
            TestApp.answer("Open Error", "OK");
            TestApp.waitFor(() -> !setup.isShowing());
            // Answering Yes solved the layout as part of writing the report.
            assertTrue(layout.isSolved());
            // ISO-8859-1 maps every byte to one character, so reading cannot fail whatever bytes
            // the RTF holds.
            String rtf = Files.readString(dir.resolve("report.rtf"), java.nio.charset.StandardCharsets.ISO_8859_1);
            // \pict starts an RTF picture group, so its presence shows the layout image was
            // embedded; tthm(layout) gives the effluent TTHM formatted as the report writes it.
            for (String part : new String[] {"Demo Layout-Overview", "\\pict", "Stream States", "Effluent Summary",
                    "Demo Layout-Clearwell", "Input Parameters", "Output Data", "Process Values", tthm(layout)}) {
                assertTrue(rtf.contains(part), part);
            }
        } finally {
            // Puts the demonstration flag back even after a failed assertion, since later tests
            // expect the refusal.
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
            // Unchecking Stream States and Process leaves only the Effluent Summary; tabs separate
            // the criterion, value and unit columns.
            String text = report(dir.resolve("effluent.txt"), TEXT, "Stream States", "Process");
            assertTrue(text.contains("Effluent Summary\nTreated Water\nParameter\tCriteria\tValue\tUnit"));
            // 100.0 is the TTHM criterion, and the value must match tthm() digit for digit.
            assertTrue(text.contains("TTHMs\t100.0\t" + tthm(demo)));
            assertFalse(text.contains("Stream States") || text.contains("Demo Layout-Raw Water"));

            // Now only process inputs remain, and Raw Water's Flow Rate of 5000.0 m3/d is among
            // them.
            text = report(dir.resolve("inputs.txt"), TEXT, "Stream States", "Effluent Summary", "Output Data");
            assertTrue(text.contains("Demo Layout-Raw Water\nInput Parameters\nData Entry"));
            assertTrue(text.contains("Flow Rate\t5000.0\tm3/d"));
            assertFalse(text.contains("Effluent Summary") || text.contains("Output Data"));

            // Unchecking Layout Image and Image removes every \pict group, and unchecking Input
            // Parameters leaves the output sections.
            text = report(dir.resolve("outputs.rtf"), RTF, "Layout Image", "Stream States", "Effluent Summary", "Image",
                    "Input Parameters");
            assertTrue(text.contains("Output Data") && text.contains("Process Values") && text.contains("Incoming Stream"));
            assertFalse(text.contains("Input Parameters") || text.contains("\\pict"));

            report(dir.resolve("overview.xls"), EXCEL, "Effluent Summary", "Process");
            // jxl's getCell takes the column first, so (0, 2) and (1, 2) are the label and value
            // in the third row of the Stream States sheet; the overview sheet carries exactly one
            // image.
            Workbook book = Workbook.getWorkbook(dir.resolve("overview.xls").toFile());
            assertEquals(Arrays.asList("Demo Layout-Overview", "Stream States"), Arrays.asList(book.getSheetNames()));
            assertEquals(1, book.getSheet(0).getNumberOfImages());
            Sheet states = book.getSheet(1);
            assertEquals("Flow Rate (m3/d)", states.getCell(0, 2).getContents());
            // The Excel cell shows 5000 without the .0 the text report writes.
            assertEquals("5000", states.getCell(1, 2).getContents());

            // Plain text has no image: the Layout Image option is cleared and disabled.
            TestApp.command(App.frame, "REPORT");
            JDialog setup = TestApp.dialog("Report Setup");
            TestApp.click(setup, TEXT);
            // The checkbox is polled rather than read at once, because the option is cleared and
            // disabled after the click returns.
            TestApp.waitFor(() -> !TestApp.find(setup, JCheckBox.class, "Layout Image").isEnabled());
            assertFalse(TestApp.find(setup, JCheckBox.class, "Layout Image").isSelected());
            TestApp.click(setup, "Cancel");
            TestApp.waitFor(() -> !setup.isShowing());
        } finally {
            TestApp.onEdt(() -> {
                App.setLoading(true);
                // report() clears the view report upon completion box; ViewReportAfter is set back
                // to true so later runs start from it.
                App.properties.setBoolean("ViewReportAfter", true);
                return null;
            });
        }
    }

    @Test
    void sensitivityAnalysisRunsTheDoseRangeIntoChartsAndTables(@TempDir Path dir) throws Exception {
        PlantPanel layout = ResultsTest.solvedDemo();
        // A Chlorine Feed dose from 1 to 5 in 4 linear steps gives five rows one unit apart, 1.0
        // to 5.0.
        JDialog dialog = openSensitivity("Chlorine Feed", 1, 5, 4, true);
        // This run still has the demonstration flag set, so it is refused.
        TestApp.click(dialog, "Run Analysis");
        assertEquals("This feature is disabled in the demonstration version.", TestApp.answer("Demonstration Version", "OK"));
        licensed();
        try {
            JTabbedPane tabs = run(dialog);
            assertEquals("[Inactivation - graph, DBPs - graph, Inactivation - table, DBPs - table]", titles(tabs).toString());
            // Tab 3 is the DBPs table, with the dose in its first column and TTHMs in the second.
            JTable dbps = TestApp.find((Container) tabs.getComponentAt(3), JTable.class, null);
            assertEquals("[1.0, 2.0, 3.0, 4.0, 5.0]", column(dbps, 0).toString());
            assertTrue(dbps.getColumnName(1).startsWith("TTHMs"));
            List<Double> tthm = numbers(column(dbps, 1));
            // Each TTHM must exceed the one before it, so the five rows really came from five
            // different doses.
            for (int i = 1; i < tthm.size(); i++) {
                assertTrue(tthm.get(i) > tthm.get(i - 1), "TTHM grows with the dose: " + tthm);
            }
            List<Double> giardia = numbers(column(TestApp.find((Container) tabs.getComponentAt(2), JTable.class, null), 1));
            // Tab 2 is the Inactivation table, and only its ends are compared: dose 5 against dose
            // 1.
            assertTrue(giardia.get(4) > giardia.get(0));

            // The DBP chart: its limit markers, scale up, down and reset, and a copied image.
            Container chart = (Container) tabs.getComponentAt(1);
            XYPlot plot = TestApp.find(chart, ChartPanel.class, null).getChart().getXYPlot();
            // The first foreground range marker sits at 100.0, the same TTHM criterion the reports
            // show.
            assertEquals(100.0, ((org.jfree.chart.plot.ValueMarker) plot.getRangeMarkers(Layer.FOREGROUND).iterator().next()).getValue());
            double upper = plot.getRangeAxis().getUpperBound();
            pressTooltip(chart, "Increase scale");
            // Increase doubles the upper bound and Decrease divides it by 2.5, so from 50 the
            // steps give 100 and then 40; Reset returns 50 rather than undoing one step.
            assertEquals(upper * 2, plot.getRangeAxis().getUpperBound(), 1e-9);
            pressTooltip(chart, "Decrease scale");
            assertEquals(upper * 2 / 2.5, plot.getRangeAxis().getUpperBound(), 1e-9);
            pressTooltip(chart, "Reset scale");
            assertEquals(upper, plot.getRangeAxis().getUpperBound(), 1e-9);
            pressTooltip(chart, "Copy image to clipboard");
            // The clipboard is polled because it fills after the click returns.
            TestApp.waitFor(() -> Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));

            // ResultsTest.export also checks that a cancelled export adds no file, so dir must
            // hold nothing else at this point.
            String text = ResultsTest.export((Container) tabs.getComponentAt(3), dir, "dbps.txt");
            assertTrue(text.startsWith("Disinfection By-Product Formation\nChlorine Feed Disinfectant Dosage (mg/L)\tTTHMs (ug/L)"));
            // The dose 5.0 row of the export carries the same TTHM text the table shows, followed
            // by further columns.
            assertTrue(text.contains("\n5.0\t" + dbps.getValueAt(4, 1) + "\t"));
            TestApp.click((Container) tabs.getComponentAt(3), "Copy Table to Clipboard");
            TestApp.waitFor(() -> ResultsTest.clipboard().contains("TTHMs"));

            // Logarithmic steps are even on a log scale.
            TestApp.onEdt(() -> {
                // Field 2 is the upper dose and the only integer field is the step count: 1 to 100
                // in 2 logarithmic steps multiplies by 10 each step, giving 1, 10 and 100.
                TestApp.findAll(dialog, NumericField.class).get(2).setValue(100.0);
                TestApp.find(dialog, IntegerTextField.class, null).setValue(2);
                TestApp.find(dialog, JRadioButton.class, "Logarithmic Distribution").doClick();
                return null;
            });
            JTabbedPane log = run(dialog);
            assertEquals("[1.0, 10.0, 100.0]", column(TestApp.find((Container) log.getComponentAt(3), JTable.class, null), 0).toString());
        } finally {
            // close() restores the demonstration flag and clears the solution left by the last
            // analysis step.
            close(dialog, layout);
        }
    }

    @Test
    void eachAcceptedCalibrationChangesTheNextCalculation() throws Exception {
        PlantPanel layout = ResultsTest.solvedDemo();
        // The disType choice of the process at grid cell (8, 2) is saved here so the finally block
        // can restore it.
        ChoiceVariable disinfectant = (ChoiceVariable) layout.getProcessAt(8, 2).getVariable("disType");
        int chlorine = disinfectant.selectedIndex;
        // Code 1023 is the effluent TTHM also read by tthm(), and this value before calibration is
        // the baseline.
        double before = calculate(layout, 1023);
        TestApp.choose("Model", "Calibration", "DBP Formation");
        JDialog dbp = TestApp.dialog("DBP Formation Calibration");
        try {
            TestApp.onEdt(() -> {
                NumericField k1 = TestApp.find(dbp, NumericField.class, null);
                // Doubles the first numeric field of the DBP dialog, which the check below finds
                // as the AmyK1 coefficient.
                k1.setValue(k1.getValue() * 2);
                return null;
            });
            TestApp.click(dbp, "Accept");
            TestApp.waitFor(() -> !dbp.isShowing());
            // Accepting a calibration marks the project changed and drops the solution, so the
            // next value must come from a new calculation.
            assertTrue(App.isDirty());
            assertFalse(layout.isSolved());
            assertEquals(2 * 0.00309, coefficient(layout.getRateConstants(), "AmyK1").getConvertedValue(), 1e-12);
            // The effluent TTHM doubles along with AmyK1 to within a millionth, so in this layout
            // it is proportional to that coefficient.
            assertEquals(2 * before, calculate(layout, 1023), 1e-6 * before);

            // "Use 1st Order when Cl2/TOC >" the ratio: with both orders, the ratio picks one.
            double first = chlorineDecay(layout, 0, 0.0);
            double second = chlorineDecay(layout, 1, 0.0);
            assertNotEquals(first, second);
            // With both orders, a ratio of 0 is exceeded by any Cl2/TOC and so picks first order,
            // while 1000 is not reached and picks second order.
            assertEquals(first, chlorineDecay(layout, 2, 0.0));
            assertEquals(second, chlorineDecay(layout, 2, 1000.0));

            // Index 3 switches disType to the disinfectant whose effluent value under code 1067
            // the assertion below calls ClO2.
            disinfectant.selectedIndex = 3;
            double clo2 = calculate(layout, 1067);
            TestApp.choose("Model", "Calibration", "ClO2 Consumption");
            JDialog consumption = TestApp.dialog("Chlorine Dioxide Consumption Calibration");
            TestApp.onEdt(() -> {
                // Sets the first field of the consumption dialog to 0; the assertion expects this
                // to lower the effluent value read under 1067.
                TestApp.find(consumption, NumericField.class, null).setValue(0.0);
                return null;
            });
            TestApp.click(consumption, "Accept");
            TestApp.waitFor(() -> !consumption.isShowing());
            assertTrue(calculate(layout, 1067) < clo2, "more consumption leaves less ClO2");
        } finally {
            TestApp.onEdt(() -> {
                disinfectant.selectedIndex = chlorine;
                // Copying from fresh instances returns each calibration model to its defaults, and
                // the solution and dirty flag are then cleared so other tests see the layout as
                // before.
                layout.getRateConstants().copyFrom(new RateConstants());
                layout.getChlorineCalibration().copyFrom(new ChlorineCalibration());
                layout.getChlorineDioxideModel().copyFrom(new ChlorineDioxideModel());
                layout.clearSolution();
                App.setDirty(false);
                return null;
            });
        }
    }

    // ----------------------------------------------------------------- helpers

    /** Sets the program's own flag to the licensed state, for the jobs the demonstration refuses. */
    private static void licensed() throws Exception {
        // Runs on the event thread like every change to App state here; callers put the flag back
        // with App.setLoading(true).
        TestApp.onEdt(() -> {
            App.setLoading(false);
            return null;
        });
    }

    /** The effluent TTHM of the demo layout as the report and tables format it. */
    private static String tthm(PlantPanel layout) {
        // The process at (13, 4) is the treated-water effluent; code 1023 of its first stream is
        // rounded to Settings.sigDigits so the string can be searched for in report text.
        return WatproFileLoader.formatSignificant(layout.getProcessAt(13, 4).getStreams()[0].getValue(1023), Settings.sigDigits);
    }

    /** Writes a report of the solved layouts in a format with some options unchecked, and returns its text. */
    private static String report(Path file, String format, String... unchecked) throws Exception {
        TestApp.command(App.frame, "REPORT");
        JDialog setup = TestApp.dialog("Report Setup");
        TestApp.onEdt(() -> {
            TestApp.find(setup, JRadioButton.class, format).doClick();
            // Cleared so that no viewer is launched once the report is written.
            TestApp.find(setup, JCheckBox.class, "view report upon completion").setSelected(false);
            // doClick toggles a box, so each name in unchecked must start checked to end up
            // unchecked.
            for (String option : unchecked) {
                TestApp.find(setup, JCheckBox.class, option).doClick();
            }
            return null;
        });
        TestApp.click(setup, "Accept");
        TestApp.chooseFile("Save", file.toFile());
        // The setup dialog closes only after the report is written, so the file is complete when
        // it is read.
        TestApp.waitFor(() -> !setup.isShowing());
        return Files.readString(file, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Opens Analysis > Sensitivity Analysis with the dose of a feed over a range. */
    private static JDialog openSensitivity(String location, double low, double high, int steps, boolean linear) throws Exception {
        TestApp.choose("Analysis", "Sensitivity Analysis");
        JDialog dialog = TestApp.dialog("Sensitivity Analysis");
        TestApp.onEdt(() -> {
            // Any combo box with an item whose text equals location gets that item selected; boxes
            // without such an item are left alone.
            for (JComboBox box : TestApp.findAll(dialog, JComboBox.class)) {
                for (int i = 0; i < box.getItemCount(); i++) {
                    if (location.equals(String.valueOf(box.getItemAt(i)))) {
                        box.setSelectedIndex(i);
                    }
                }
            }
            List<NumericField> fields = TestApp.findAll(dialog, NumericField.class);
            // Field 1 is the lower end of the range and field 2 the upper end.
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
            // Old result tabs are removed first, so waiting for four tabs waits for this run's
            // results and not the previous run's.
            tabs.removeAll();
            return null;
        });
        TestApp.click(dialog, "Run Analysis");
        TestApp.waitFor(() -> tabs.getTabCount() == 4);
        return tabs;
    }

    /**
     * Closes the analysis dialog and puts the demonstration flag back.
     */
    private static void close(JDialog dialog, PlantPanel layout) throws Exception {
        TestApp.click(dialog, "Close");
        TestApp.waitFor(() -> !dialog.isShowing());
        TestApp.onEdt(() -> {
            App.setLoading(true);
            // The layout holds the results of the last step until it is calculated again.
            layout.clearSolution();
            return null;
        });
    }

    /**
     * Tab titles in order, which the test compares as the list's string form.
     */
    private static List<String> titles(JTabbedPane tabs) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles;
    }

    /**
     * Each cell of one column becomes text through String.valueOf, so a null cell appears as
     * "null".
     */
    private static List<String> column(JTable table, int column) {
        List<String> values = new ArrayList<String>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(String.valueOf(table.getValueAt(row, column)));
        }
        return values;
    }

    /**
     * Double.valueOf throws NumberFormatException on any cell that is not numeric.
     */
    private static List<Double> numbers(List<String> texts) {
        List<Double> values = new ArrayList<Double>();
        for (String text : texts) {
            values.add(Double.valueOf(text));
        }
        return values;
    }

    /**
     * Clicks the first button in the container whose tooltip equals the text, on the event thread,
     * and throws AssertionError when none matches.
     */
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

    /**
     * Accepts the Chlorine Decay calibration with an order (0 first, 1 second, 2 both) and a ratio,
     * and returns the effluent chlorine of the next calculation.
     */
    private static double chlorineDecay(PlantPanel layout, int order, double ratio) throws Exception {
        TestApp.choose("Model", "Calibration", "Chlorine Decay");
        JDialog dialog = TestApp.dialog("Chlorine Decay Calibration");
        TestApp.onEdt(() -> {
            // The combo box index is the order, and the numeric field on the second tab is the
            // ratio.
            TestApp.find(dialog, JComboBox.class, null).setSelectedIndex(order);
            JTabbedPane tabs = TestApp.find(dialog, JTabbedPane.class, null);
            TestApp.find((Container) tabs.getComponentAt(1), NumericField.class, null).setValue(ratio);
            return null;
        });
        TestApp.click(dialog, "Accept");
        TestApp.waitFor(() -> !dialog.isShowing());
        // Code 1061 is read as the effluent chlorine after the accepted calibration.
        return calculate(layout, 1061);
    }

    /** Calculates a layout as Model > Calculate does and returns a value of its effluent. */
    private static double calculate(PlantPanel layout, int code) throws Exception {
        // TestApp.calculate runs before the read, so the value reflects any calibration accepted
        // just before.
        TestApp.calculate(layout);
        return TestApp.onEdt(() -> {
            // Reads only the first process of type EFFWW and returns NaN when the layout has none.
            for (UnitProcess up : layout.getProcesses()) {
                if (up.getTypeName().equals("EFFWW")) {
                    return up.getStreams()[0].getValue(code);
                }
            }
            return Double.NaN;
        });
    }

    /**
     * Searches the model's variables in order by key; the match must be a QuantityParameter, and
     * AssertionError is thrown when the key is absent.
     */
    private static QuantityParameter coefficient(ProcessVariables model, String key) {
        for (ProcessVariable variable : model.variables) {
            if (variable.key.equals(key)) {
                return (QuantityParameter) variable;
            }
        }
        throw new AssertionError("No coefficient " + key);
    }
}
