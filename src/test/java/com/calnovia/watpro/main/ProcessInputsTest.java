/*
 * Opens the Edit Parameters, Effluent Limits and Check Connections dialogs as a user does, and
 * checks what they store in the process and layout variables. Each test inserts its own layout,
 * and the after-each hook deletes it. Tests that expect their edits to stick set loading to false
 * first; otherwise Accept shows the demonstration refusal. The helpers find the controls for a
 * variable through the FieldPanel on a given tab of the dialog, and type enters text followed by
 * Enter, as a user would.
 */
package com.calnovia.watpro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.editor.BooleanParameter;
import com.calnovia.watpro.main.processes.editor.FieldPanel;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.RadioQuantityParameter;
import com.calnovia.watpro.utils.IconButton;
import com.calnovia.watpro.utils.NumericField;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Edit Parameters, flow split, effluent limits and Check Connections. */
class ProcessInputsTest {

    @AfterEach
    void deleteLayout() throws Exception {
        // Every test inserts a layout, so this deletes that layout and the next test finds the
        // tabs as they were.
        TestApp.deleteLayout();
    }

    @Test
    void editParametersStoresTheInputsAndTheDemonstrationRefusesThem() throws Exception {
        TestApp.start();
        PlantPanel layout = TestApp.insertLayout();
        UnitProcess clearwell = TestApp.onEdt(() -> layout.addProcess("CLRWEL", 2, 3));
        // 200 is its value as added; the refused Accept below leaves it at 200.
        RadioQuantityParameter volume = (RadioQuantityParameter) clearwell.getVariable("volume");

        JDialog dialog = open(clearwell);
        assertEquals(Arrays.asList("Flow Split", "Data Entry", "Measured Data"), tabTitles(dialog));
        // Tab 1 is the second of the three tabs, "Data Entry".
        type(field(dialog, 1, volume), "350");
        TestApp.click(dialog, "Accept");
        assertEquals("Cannot change input values in the demonstration version.",
                TestApp.answer("Demonstration Version", "OK"));
        assertEquals(200.0, volume.value);
        // After the refusal the dialog is still open, so Cancel is needed to close it before the
        // next open.
        TestApp.click(dialog, "Cancel");
        TestApp.waitFor(() -> !dialog.isShowing());

        TestApp.onEdt(() -> {
            // With loading false, the same edit on a new dialog is kept.
            App.setLoading(false);
            return null;
        });
        JDialog licensed = open(clearwell);
        type(field(licensed, 1, volume), "350");
        TestApp.click(licensed, "Accept");
        TestApp.waitFor(() -> !licensed.isShowing());
        assertEquals(350.0, volume.value);
    }

    @Test
    void theEditorKeepsItsRadioPairsDependenciesRangesNotesAndHelp() throws Exception {
        TestApp.start();
        PlantPanel layout = TestApp.insertLayout();
        UnitProcess clearwell = TestApp.onEdt(() -> {
            App.setLoading(false);
            return layout.addProcess("CLRWEL", 2, 3);
        });
        RadioQuantityParameter volume = (RadioQuantityParameter) clearwell.getVariable("volume");
        RadioQuantityParameter area = (RadioQuantityParameter) clearwell.getVariable("surfaceArea");
        BooleanParameter tracer = (BooleanParameter) clearwell.getVariable("tracerStudy");
        JDialog dialog = open(clearwell);
        // Positions in a row as the test uses them: 0 is the radio button, 2 the value field and 4
        // the notes button; for depth, tracerFlow and tracerStudy, position 1 holds the field or
        // check box.
        JComponent[] volumeRow = row(dialog, 1, volume);
        JComponent[] areaRow = row(dialog, 1, area);
        NumericField level = (NumericField) row(dialog, 1, clearwell.getVariable("depth"))[1];
        NumericField tracerFlow = (NumericField) row(dialog, 2, clearwell.getVariable("tracerFlow"))[1];
        JCheckBox tracerBox = (JCheckBox) row(dialog, 2, tracer)[1];

        // The tank level counts only with the surface area; choosing it clears the volume.
        assertFalse(level.isEnabled());
        TestApp.onEdt(() -> {
            ((AbstractButton) areaRow[0]).doClick();
            return null;
        });
        assertFalse(((AbstractButton) volumeRow[0]).isSelected());
        assertTrue(level.isEnabled());
        // The tracer inputs follow their check box.
        assertFalse(tracerFlow.isEnabled());
        TestApp.onEdt(() -> {
            tracerBox.doClick();
            return null;
        });
        assertTrue(tracerFlow.isEnabled());
        // A value below the field's range is refused and the last value comes back.
        NumericField areaField = (NumericField) areaRow[2];
        // -5 is below the field's range, so the field goes back to its last value, 100.
        type(areaField, "-5");
        assertEquals(100.0, areaField.getValue());

        // The notes dialog that opens is modal, so the click is queued and the test thread stays
        // free to find it.
        SwingUtilities.invokeLater(((AbstractButton) areaRow[4])::doClick);
        JDialog notes = TestApp.dialog("Notes");
        TestApp.onEdt(() -> {
            TestApp.find(notes, JTextArea.class, null).setText("from the drawings");
            return null;
        });
        TestApp.click(notes, "Accept");
        TestApp.waitFor(() -> !notes.isShowing());

        // The help button is found as the first IconButton in the dialog.
        SwingUtilities.invokeLater(TestApp.find(dialog, IconButton.class, null)::doClick);
        JDialog helpDialog = TestApp.dialog("Help - Clearwell");
        TestApp.click(helpDialog, "Close");
        TestApp.waitFor(() -> !helpDialog.isShowing());

        TestApp.click(dialog, "Accept");
        TestApp.waitFor(() -> !dialog.isShowing());
        // The selections and the note are checked only after Accept, since the dialog stores its
        // edits into the variables then.
        assertTrue(area.selected);
        assertFalse(volume.selected);
        assertTrue(tracer.selected);
        assertEquals("from the drawings", area.note);
    }

    @Test
    void aMixerSplitsItsFlowByTheEnteredFractions() throws Exception {
        TestApp.start();
        PlantPanel layout = TestApp.insertLayout();
        UnitProcess[] plant = TestApp.onEdt(() -> {
            App.setLoading(false);
            UnitProcess raw = layout.addProcess("INFREG", 1, 3);
            UnitProcess mixer = layout.addProcess("PASSLQ", 3, 3);
            TestApp.connect(layout, raw, mixer);
            UnitProcess[] effluents = new UnitProcess[3];
            for (int i = 0; i < 3; i++) {
                // Effluents at rows 1, 3 and 5 of column 5, each fed from the mixer in that order,
                // which is the order of the fraction fields.
                effluents[i] = layout.addProcess("EFFWW", 5, 1 + 2 * i);
                TestApp.connect(layout, mixer, effluents[i]);
            }
            return new UnitProcess[] {mixer, effluents[0], effluents[1], effluents[2]};
        });

        JDialog dialog = open(plant[0]);
        assertEquals(Arrays.asList("Flow Split"), tabTitles(dialog));
        List<NumericField> fractions = fields(dialog);
        // The third fraction is not typed; the dialog fills it in as 1 minus the other two, so 0.6
        // and 0.7 leave it at -0.3 and Accept is refused.
        type(fractions.get(0), "0.6");
        type(fractions.get(1), "0.7");
        TestApp.click(dialog, "Accept");
        assertEquals("Flow split fractions cannot be negative.", TestApp.answer("Flow Split Error", "OK"));
        type(fractions.get(1), "0.57");
        type(fractions.get(0), "0.06");
        // 1 - 0.57 - 0.06 = 0.37.
        assertEquals(0.37, fractions.get(2).getValue());
        TestApp.click(dialog, "Accept");
        TestApp.waitFor(() -> !dialog.isShowing());

        TestApp.calculate(layout);
        double[] flows = new double[3];
        for (int i = 0; i < 3; i++) {
            flows[i] = plant[i + 1].getStreams()[0].getRaw(1001);
        }
        // The three flows are in the ratio 0.06 : 0.57 : 0.37 of a total of 5000: 300, 2850 and
        // 1850.
        assertEquals(300.0, flows[0], 1e-6);
        assertEquals(2850.0, flows[1], 1e-6);
        assertEquals(1850.0, flows[2], 1e-6);
    }

    @Test
    void effluentLimitsEditTheLayoutsStandards() throws Exception {
        TestApp.start();
        PlantPanel layout = TestApp.insertLayout();
        // Read before the dialog opens, so the check after Accept shows that the dialog wrote into
        // this same object.
        QuantityParameter chlorine = (QuantityParameter) layout.getEffluentStandards().variables[0];
        JMenuItem item = TestApp.onEdt(() -> TestApp.menuItem("Model", "Effluent Limits"));
        SwingUtilities.invokeLater(item::doClick);
        JDialog dialog = TestApp.dialog("Effluent Limits");
        // Effluent Limits has no tabs of its own apart from tab 0, where this limit's field is
        // found.
        type(field(dialog, 0, chlorine), "5");
        TestApp.click(dialog, "Accept");
        TestApp.waitFor(() -> !dialog.isShowing());
        assertEquals(5.0, chlorine.value);
    }

    @Test
    void checkConnectionsListsWhatIsMissingOrSaysAllIsWell() throws Exception {
        TestApp.start();
        PlantPanel layout = TestApp.insertLayout();
        UnitProcess[] plant = TestApp.onEdt(() -> new UnitProcess[] {layout.addProcess("INFREG", 1, 3),
            layout.addProcess("CLRWEL", 3, 3), layout.addProcess("EFFWW", 5, 3)});
        // Only the clearwell-to-effluent link is made, which leaves the raw water with no output
        // and the clearwell with no input.
        TestApp.onEdt(() -> TestApp.connect(layout, plant[1], plant[2]));

        TestApp.command(App.frame, "CHECK");
        JDialog dialog = TestApp.dialog("Check Connections");
        ListModel list = TestApp.onEdt(() -> TestApp.find(dialog, JList.class, null).getModel());
        assertEquals(Arrays.asList("\"Raw Water\" is missing an output connection.",
                "\"Clearwell\" is missing an input wastewater connection"), items(list));
        TestApp.click(dialog, "OK");
        TestApp.waitFor(() -> !dialog.isShowing());

        TestApp.onEdt(() -> TestApp.connect(layout, plant[0], plant[1]));
        TestApp.command(App.frame, "CHECK");
        // With the chain complete, a message box takes the place of the list dialog.
        assertEquals("All connections are complete.", TestApp.answer("Check Connections", "OK"));
    }

    /** Opens a process's Edit Parameters dialog as its popup menu does. */
    static JDialog open(UnitProcess up) throws Exception {
        TestApp.command(up, "EDIT_PARAMETERS");
        // The dialog's title is the process's short name.
        return TestApp.dialog(up.getShortName());
    }

    /** Types into a field and presses Enter, as a user does. */
    static void type(NumericField field, String text) throws Exception {
        TestApp.onEdt(() -> {
            field.selectAll();
            field.replaceSelection(text);
            // Enter is passed to the field's own keyTyped, which runs whether or not the field has
            // focus.
            field.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, '\n'));
            return null;
        });
    }

    /** Waits for a dialog to close. */
    private static List<String> tabTitles(JDialog dialog) throws Exception {
        // Titles come back in tab order, which is what the tests compare against.
        return TestApp.onEdt(() -> {
            JTabbedPane tabs = TestApp.find(dialog, JTabbedPane.class, null);
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(tabs.getTitleAt(i));
            }
            return titles;
        });
    }

    private static JComponent[] row(JDialog dialog, int tab, Object variable) throws Exception {
        // Whatever components the tab's FieldPanel holds for the variable, in its order; the tab
        // must be a FieldPanel or the cast fails.
        return TestApp.onEdt(() -> ((FieldPanel) TestApp.find(dialog, JTabbedPane.class, null).getComponentAt(tab))
                .findComponents((com.calnovia.watpro.main.processes.editor.ProcessVariable) variable));
    }

    /** The value field of a quantity's row. */
    private static NumericField field(JDialog dialog, int tab, Object variable) throws Exception {
        for (JComponent component : row(dialog, tab, variable)) {
            if (component instanceof NumericField) {
                return (NumericField) component;
            }
        }
        // Fails the test at once when the row has no numeric field, so a wrong tab index does not
        // show up later as a null.
        throw new AssertionError("No field");
    }

    private static List<NumericField> fields(JDialog dialog) throws Exception {
        return TestApp.onEdt(() -> {
            List<NumericField> found = new ArrayList<NumericField>();
            // Only tab 0 is searched, and the fields come back in the order they appear in the
            // tree, which for the flow split is the order of the outputs.
            collect(TestApp.find(dialog, JTabbedPane.class, null).getComponentAt(0), found);
            return found;
        });
    }

    private static void collect(Component component, List<NumericField> found) {
        if (component instanceof NumericField) {
            found.add((NumericField) component);
        } else if (component instanceof java.awt.Container) {
            // Depth first, so a container's fields come before those of the containers that follow
            // it.
            for (Component child : ((java.awt.Container) component).getComponents()) {
                collect(child, found);
            }
        }
    }

    private static List<Object> items(ListModel model) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < model.getSize(); i++) {
            items.add(model.getElementAt(i));
        }
        return items;
    }
}
