/*
 * Exercises the Quick Adjust toolbar through the running program. Each test builds a fresh
 * four-process chain in a new layout tab, pins variables onto that layout's list, and then works
 * rows, labels, popup menus and file choosers as a user would. The tests cover pinning from the
 * parameter editor and from a row, editing a value with a unit and seeing the next calculation
 * change, reordering by a drop, focus highlighting, and export to and import from Excel workbooks.
 * After each test the layout tab is deleted and the panel's visibility is put back to what it was
 * before the test.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.TestApp;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Quick adjust: pin and unpin, edit in place, labels and order, highlight, Excel. */
class QuickAdjustTest {

    /**
     * Whether the panel was visible when plant ran, so the after-each step can restore it; pinning
     * a variable shows the panel.
     */
    private boolean panelShown;

    @AfterEach
    void deleteLayout() throws Exception {
        // Runs after every test and deletes the current tab, so every test must call plant, which
        // inserts one.
        TestApp.deleteLayout();
        TestApp.onEdt(() -> {
            // The toggle flips visibility, so it is called only when the state differs from the
            // recorded one.
            if (App.frame.isQuickAdjustPanelVisible() != panelShown) {
                App.frame.toggleQuickAdjustPanel();
            }
            return null;
        });
    }

    /** A plant of raw water, chlorination, clearwell and effluent in a new layout. */
    private UnitProcess[] plant() throws Exception {
        // Starts the program if no test has done so yet.
        TestApp.start();
        // Recorded before anything is pinned, because pinning shows the panel.
        panelShown = TestApp.onEdt(App.frame::isQuickAdjustPanelVisible);
        PlantPanel layout = TestApp.insertLayout();
        return TestApp.onEdt(() -> {
            // The four type codes are added at (1, 3), (3, 3), (5, 3) and (7, 3), and each is
            // joined to the one before, which makes a chain of three pipes.
            String[] types = {"INFREG", "DSEDIS", "CLRWEL", "EFFWW"};
            UnitProcess[] made = new UnitProcess[types.length];
            for (int i = 0; i < types.length; i++) {
                made[i] = layout.addProcess(types[i], 1 + 2 * i, 3);
                if (i > 0) {
                    TestApp.connect(layout, made[i - 1], made[i]);
                }
            }
            return made;
        });
    }

    @Test
    void pinAndUnpinFromTheEditorAndTheRowShowTheLayoutsRows() throws Exception {
        UnitProcess[] plant = plant();
        PlantPanel layout = plant[1].getDiagram();
        VariableListPanel list = layout.getQuickAdjust();

        // Pinning from the editor's label menu must add the row and show the panel, and the
        // panel's scroll pane must view this very layout's list.
        JDialog editor = pinMenu(plant[1], "dosage", "Pin to Quick Adjust Toolbar");
        assertEquals(Arrays.asList("dosage"), keys(list));
        assertTrue(TestApp.onEdt(App.frame::isQuickAdjustPanelVisible));
        QuickAdjustPanel panel = TestApp.find(App.frame, QuickAdjustPanel.class, null);
        assertSame(list, TestApp.onEdt(() -> panel.scrollPane.getViewport().getView()));
        // The editor stays open after the menu item, so it is cancelled and its closing awaited;
        // otherwise the next lookup by the same title could find it again.
        TestApp.click(editor, "Cancel");
        TestApp.waitFor(() -> !editor.isShowing());

        JDialog unpinEditor = pinMenu(plant[1], "dosage", "Unpin from Quick Adjust Toolbar");
        assertEquals(Arrays.asList(), keys(list));
        TestApp.click(unpinEditor, "Cancel");
        TestApp.waitFor(() -> !unpinEditor.isShowing());

        // The third route pins directly, then unpins through the popup on the row's draggable
        // label.
        pin(plant[1], "dosage");
        ProcessRow row = (ProcessRow) list.getComponent(0);
        rightClick(TestApp.find(row, DraggableLabel.class, null));
        SwingUtilities.invokeLater(TestApp.popupItem("Unpin from Quick Adjust Toolbar")::doClick);
        // An empty task queued behind the click returns only after the click has run on the event
        // thread.
        TestApp.onEdt(() -> null);
        assertEquals(Arrays.asList(), keys(list));
    }

    @Test
    void aPinnedDoseEditedInItsRowWithItsUnitChangesTheNextResult() throws Exception {
        UnitProcess[] plant = plant();
        PlantPanel layout = plant[1].getDiagram();
        QuantityParameter dose = (QuantityParameter) plant[1].getVariable("dosage");
        pin(plant[1], "dosage");
        // The first calculation gives the baseline: the last process's first stream read with
        // getRaw(1061).
        TestApp.calculate(layout);
        double residual = plant[3].getStreams()[0].getRaw(1061);

        ProcessRow row = (ProcessRow) layout.getQuickAdjust().getComponent(0);
        // The unit is switched to ug/L before typing, so the 4000 typed next is read in ug/L.
        TestApp.onEdt(() -> {
            row.unitEditor.actionPerformed(new ActionEvent(row.unitEditor, ActionEvent.ACTION_PERFORMED, "ug/L"));
            return null;
        });
        type(row, "4000");
        // 4000 ug/L is 4.0 in the converted value (4000 / 1000), while the unit stays ug/L.
        assertEquals("ug/L", dose.unit.toString());
        assertEquals(4.0, dose.getConvertedValue(), 1e-9);
        TestApp.calculate(layout);
        // Only the direction is checked: the new result must be above the baseline.
        assertTrue(plant[3].getStreams()[0].getRaw(1061) > residual);
    }

    @Test
    void labelsAreAddedRowsReorderedAndARowHighlightsItsProcess() throws Exception {
        UnitProcess[] plant = plant();
        PlantPanel layout = plant[1].getDiagram();
        VariableListPanel list = layout.getQuickAdjust();
        pin(plant[1], "dosage");

        // A new label goes after the existing row, as the order asserted below shows.
        SwingUtilities.invokeLater(panelItem("Add a label")::doClick);
        JDialog input = TestApp.dialog("Input");
        TestApp.onEdt(() -> {
            TestApp.find(input, JTextField.class, null).setText("Disinfection");
            return null;
        });
        TestApp.click(input, "OK");
        TestApp.waitFor(() -> !input.isShowing());
        assertEquals(Arrays.asList("dosage", "Disinfection"), keys(list));

        // Dragging the label onto the row puts it first.
        TestApp.onEdt(() -> {
            // x = 5 and two pixels below the first row's top place the drop point inside that row.
            Point onRow = new Point(5, list.getComponent(0).getY() + 2);
            // drop is called directly with a hand-made event; the empty acceptDrop and
            // dropComplete overrides let it run without a real drag session.
            list.drop(new DropTargetDropEvent(list.getDropTarget().getDropTargetContext(), onRow, DnDConstants.ACTION_MOVE,
                    DnDConstants.ACTION_MOVE, true) {
                @Override
                public Transferable getTransferable() {
                    try {
                        // The transferable is built from null and 1; its constructor can throw
                        // ClassNotFoundException, which is turned into an unchecked error here.
                        return new ProcessTransferable(null, 1);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }

                @Override
                public void acceptDrop(int action) {
                }

                @Override
                public void dropComplete(boolean success) {
                }
            });
            return null;
        });
        assertEquals(Arrays.asList("Disinfection", "dosage"), keys(list));

        // A row taking the focus highlights its process, which ends selected.
        TestApp.onEdt(() -> {
            // The selection is cleared first, so a selection start found later can only come from
            // the focus.
            layout.setSelection(null, null);
            // After the reorder, index 1 is the dosage row.
            ProcessRow row = (ProcessRow) list.getComponent(1);
            // Focus is faked by calling each listener with a FOCUS_GAINED event, so the field
            // never has to own the real focus.
            for (FocusListener listener : row.numberField.getFocusListeners()) {
                listener.focusGained(new FocusEvent(row.numberField, FocusEvent.FOCUS_GAINED));
            }
            return null;
        });
        Point cell = layout.findProcessPoint(plant[1]);
        // The highlight may finish later on the event thread, so the test waits for the selection
        // start to reach the process's cell.
        TestApp.waitFor(() -> cell.equals(layout.getSelectionStart()));
        assertEquals(cell, layout.getSelectionStart());
    }

    @Test
    void exportWritesTheRowsAndImportPutsTheirValuesBack() throws Exception {
        UnitProcess[] plant = plant();
        QuantityParameter dose = (QuantityParameter) plant[1].getVariable("dosage");
        // Set directly, so the export shows 4.0 in mg/L.
        dose.value = 4.0;
        VariableListPanel list = plant[1].getDiagram().getQuickAdjust();
        TestApp.onEdt(() -> {
            // The label is added before the pin, so it comes first and the dosage row becomes
            // component 1.
            list.addLabel("Disinfection");
            return null;
        });
        pin(plant[1], "dosage");
        File file = new File(Files.createTempDirectory("quickadjust").toFile(), "values.xls");

        SwingUtilities.invokeLater(panelItem("Export values to file")::doClick);
        choose(file);
        // WorkbookFactory works out the workbook's format from the file's content when reading it
        // back.
        try (Workbook book = WorkbookFactory.create(file)) {
            // Expected: a header row, a row holding only the label's text, then the process short
            // name, variable description, value and unit.
            assertEquals(Arrays.asList(Arrays.asList("Process", "Variable", "Value", "Unit"), Arrays.asList("Disinfection"),
                    Arrays.asList(plant[1].getShortName(), "Disinfectant Dosage", "4.0", "mg/L")), cells(book.getSheetAt(0)));
        }

        // Typing 3 changes the value, so the import has something to put back.
        type((ProcessRow) list.getComponent(1), "3");
        assertEquals(3.0, dose.value);
        SwingUtilities.invokeLater(panelItem("Import values from file")::doClick);
        choose(file);
        // Waits for the import queued on the event thread to finish before checking.
        TestApp.onEdt(() -> null);
        assertEquals(4.0, dose.value);
        // The row's field must show the imported value as well.
        assertEquals("4.0", TestApp.onEdt(() -> ((ProcessRow) list.getComponent(1)).numberField.getText()));
    }

    @Test
    void importMatchesRowsByProcessAndVariableAndListsTheOthers() throws Exception {
        UnitProcess[] plant = plant();
        QuantityParameter dose = (QuantityParameter) plant[1].getVariable("dosage");
        // The assertion at the end expects this value to stay at 200.
        SelectableQuantityParameter volume = (SelectableQuantityParameter) plant[2].getVariable("volume");
        pin(plant[1], "dosage");
        pin(plant[2], "volume");
        String chlorination = plant[1].getShortName();
        File file = new File(Files.createTempDirectory("quickadjust").toFile(), "values.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            // Two sheets are written; the import then shows a worksheet selection in which only
            // Values is ticked.
            book.createSheet("Notes").createRow(0).createCell(0).setCellValue("nothing here");
            Sheet sheet = book.createSheet("Values");
            // Numbered from 0: row 1 matches with a unit of the same kind, row 2 matches with a
            // unit of another kind, row 3 names an unknown process, row 4 has text for its value,
            // row 5 has only a process, row 6 is empty and row 7 comes after it.
            Object[][] rows = {{"Process", "Variable", "Value", "Unit"},
                {chlorination, "Disinfectant Dosage", 3000.0, "ug/L"},
                {plant[2].getShortName(), "Volume", 999.0, "mg/L"},
                {"Old Basin", "Disinfectant Dosage", 1.0, "mg/L"},
                {chlorination, "Disinfectant Dosage", "plenty", "mg/L"},
                {chlorination},
                {""},
                {"Later", "Volume", 1.0}};
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    // Doubles become numeric cells and everything else becomes a string cell, so
                    // "plenty" and the empty string are text.
                    if (rows[r][c] instanceof Double) {
                        row.createCell(c).setCellValue((Double) rows[r][c]);
                    } else {
                        row.createCell(c).setCellValue((String) rows[r][c]);
                    }
                }
            }
            book.write(out);
        }

        SwingUtilities.invokeLater(panelItem("Import values from file")::doClick);
        choose(file);
        JDialog sheets = TestApp.dialog("Worksheet Selection");
        TestApp.onEdt(() -> {
            TestApp.find(sheets, javax.swing.JCheckBox.class, "Values").setSelected(true);
            return null;
        });
        // Accepting reads the ticked sheet; the problems found are then shown together in one
        // Importing Errors dialog.
        TestApp.click(sheets, "Accept");
        JDialog errors = TestApp.dialog("Importing Errors");
        String text = TestApp.onEdt(() -> TestApp.find(errors, JTextArea.class, null).getText());
        TestApp.click(errors, "Close");
        TestApp.waitFor(() -> !errors.isShowing());

        // A unit of the same kind converts; one of another kind leaves the value alone.
        assertEquals(3.0, dose.getConvertedValue(), 1e-9);
        // 3000 ug/L gives the 3.0 above, while 999 given in mg/L is not applied to the volume,
        // which stays at 200.
        assertEquals(200.0, volume.value);
        // Rows without a match or a number are listed; a row with only a process is skipped and
        // an empty row ends the sheet.
        assertEquals("Not found: variable from row 4\nError with row 5 --> Could not convert value\n", text);
    }

    /** Pins a variable as the pin menu of its label in the Edit Parameters dialog does. */
    private static void pin(UnitProcess up, String key) throws Exception {
        TestApp.onEdt(() -> {
            up.getDiagram().pinVariable(up, key, true);
            return null;
        });
    }

    /** Opens the process's editor, right-clicks the variable's label and picks the menu item. */
    private static JDialog pinMenu(UnitProcess up, String key, String item) throws Exception {
        // The editor dialog's title is the process's short name, and it is found by that title.
        TestApp.command(up, "EDIT_PARAMETERS");
        JDialog editor = TestApp.dialog(up.getShortName());
        NamedLabel label = TestApp.onEdt(() -> {
            // The label can be on any tab, so the tab holding it is selected to make the label
            // showing before it is right-clicked.
            NamedLabel found = namedLabel(editor, key);
            javax.swing.JTabbedPane tabs = TestApp.find(editor, javax.swing.JTabbedPane.class, null);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (SwingUtilities.isDescendingFrom(found, tabs.getComponentAt(i))) {
                    tabs.setSelectedIndex(i);
                }
            }
            return found;
        });
        rightClick(label);
        SwingUtilities.invokeLater(TestApp.popupItem(item)::doClick);
        // Returns only after the queued menu click has run, so the caller can check the list at
        // once.
        TestApp.onEdt(() -> null);
        return editor;
    }

    private static NamedLabel namedLabel(Container container, String key) {
        // The first label whose key matches, or null when there is none.
        return TestApp.findAll(container, NamedLabel.class).stream().filter(label -> key.equals(label.getKey())).findFirst().orElse(null);
    }

    private static void rightClick(Component component) throws Exception {
        TestApp.onEdt(() -> {
            // Only a press is sent, marked as the popup trigger, with button 3 at (3, 3) inside
            // the component.
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 3, 3, 1, true, MouseEvent.BUTTON3));
            return null;
        });
    }

    /** An item of the Quick Adjust panel's menu button. */
    private static JMenuItem panelItem(String text) throws Exception {
        QuickAdjustPanel panel = TestApp.find(App.frame, QuickAdjustPanel.class, null);
        TestApp.onEdt(() -> {
            // The panel's overflow button is clicked on the event thread to open its menu, and the
            // item is then looked up among the showing windows.
            TestApp.find(panel, com.calnovia.watpro.utils.OverflowButton.class, null).doClick();
            return null;
        });
        return TestApp.popupItem(text);
    }

    /** Chooses a file in the file dialog that shows. */
    private static void choose(File file) throws Exception {
        // Any showing dialog that holds a file chooser matches, whatever its title; polling lasts
        // up to five seconds (200 × 25 ms).
        for (int i = 0; i < 200; i++) {
            JFileChooser chooser = TestApp.onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && window instanceof JDialog) {
                        JFileChooser found = TestApp.find((JDialog) window, JFileChooser.class, null);
                        if (found != null) {
                            return found;
                        }
                    }
                }
                return null;
            });
            if (chooser != null) {
                TestApp.onEdt(() -> {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                    return null;
                });
                // One more round trip on the event thread, so work queued by the approval can run
                // before this returns.
                TestApp.onEdt(() -> null);
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("No file dialog");
    }

    private static void type(ProcessRow row, String text) throws Exception {
        TestApp.onEdt(() -> {
            // The whole text is replaced, then a typed newline is passed to the field's keyTyped,
            // after which the value has been set on the process.
            row.numberField.selectAll();
            row.numberField.replaceSelection(text);
            row.numberField.keyTyped(new KeyEvent(row.numberField, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, '\n'));
            return null;
        });
    }

    /** The list's items: a row's variable key or a label's text. */
    private static List<String> keys(VariableListPanel list) throws Exception {
        return TestApp.onEdt(() -> {
            List<String> keys = new ArrayList<String>();
            for (Component c : list.getComponents()) {
                // A row gives its binding's name and a label its text; any other component is left
                // out.
                if (c instanceof ProcessRow) {
                    keys.add(((ProcessRow) c).getBinding().getName());
                } else if (c instanceof QuickAdjustItem) {
                    keys.add(((QuickAdjustItem) c).getText());
                }
            }
            return keys;
        });
    }

    private static List<List<String>> cells(Sheet sheet) {
        // Each row's cells as toString text up to getLastCellNum, with missing cells kept as null.
        List<List<String>> rows = new ArrayList<List<String>>();
        for (Row row : sheet) {
            List<String> cells = new ArrayList<String>();
            for (int c = 0; c < row.getLastCellNum(); c++) {
                cells.add(row.getCell(c) == null ? null : row.getCell(c).toString());
            }
            // Trailing null or empty cells are trimmed, so the label row compares as a one-element
            // list.
            while (!cells.isEmpty() && (cells.get(cells.size() - 1) == null || cells.get(cells.size() - 1).isEmpty())) {
                cells.remove(cells.size() - 1);
            }
            rows.add(cells);
        }
        return rows;
    }
}
