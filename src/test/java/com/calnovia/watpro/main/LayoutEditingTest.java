/*
 * Tests layout editing by driving the running application through TestApp: placing processes on
 * the grid, linking outlets to inlets, reshaping and deleting pipes, selection and clipboard
 * commands, labels, view toggles, zoom and saved site views, and renaming, duplicating and
 * resizing layouts. Each test starts the frame and inserts a layout, and deleteLayout removes it
 * afterwards. Work on Swing objects goes through TestApp.onEdt, which returns the lambda's value.
 * The empty onEdt(() -> null) calls sit between a menu command and the checks that read its
 * result. Grid cells are given as column and row, and mouse points as pixels in the panel.
 */
package com.calnovia.watpro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.shapes.Pump;
import com.calnovia.watpro.shapes.Symbol;
import com.calnovia.watpro.shapes.Valve;
import com.calnovia.watpro.utils.DraggableButton;
import com.calnovia.watpro.utils.SpinnerPanel;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.Units;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.stream.IntStream;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LayoutEditingTest {

    /**
     * The layout under test, set by each test and read by the helpers, so a helper called before
     * it is assigned fails.
     */
    private PlantPanel layout;

    @AfterEach
    void deleteLayout() throws Exception {
        TestApp.deleteLayout();
    }

    /** A fresh layout, licensed so that processes of one type may repeat, with processes placed. */
    private PlantPanel layoutWith(String... typesAndCells) throws Exception {
        // Clearing the loading flag here is the licence switch the javadoc refers to, and it lets
        // a type repeat.
        TestApp.start();
        layout = TestApp.insertLayout();
        TestApp.onEdt(() -> {
            App.setLoading(false);
            // The varargs are read in triples of type, column and row, so ("CLRWEL", "2", "3")
            // drops a clearwell at cell (2, 3); a count that is not a multiple of three runs past
            // the array's end.
            for (int i = 0; i < typesAndCells.length; i += 3) {
                layout.dropText(typesAndCells[i], new Point(Integer.parseInt(typesAndCells[i + 1]),
                        Integer.parseInt(typesAndCells[i + 2])));
            }
            return null;
        });
        return layout;
    }

    /**
     * Averages the pixel corners of cell (x, y) and cell (x + 1, y + 1), so if these sit at (80,
     * 120) and (120, 160) the centre is (100, 140).
     */
    private Point cellCentre(int x, int y) throws Exception {
        return TestApp.onEdt(() -> {
            Point corner = layout.toPixelPoint(new Point(x, y));
            Point next = layout.toPixelPoint(new Point(x + 1, y + 1));
            return new Point((corner.x + next.x) / 2, (corner.y + next.y) / 2);
        });
    }

    /**
     * Passing true picks the outlet of from and false the inlet of to, which is the only direction
     * the connection test accepts.
     */
    private void connect(UnitProcess from, UnitProcess to) throws Exception {
        TestApp.drag(layout, TestApp.connector(from, true), TestApp.connector(to, false));
    }

    /** Paints the canvas so that its pipes are routed, and returns the first pipe's route. */
    private PipeRoute route() throws Exception {
        return TestApp.onEdt(() -> {
            // The image only gives paint a surface, and the test discards it; this call is what
            // fills drawnRoutes, so asking for a route with no pipe on the layout throws.
            layout.paint(new BufferedImage(layout.getWidth(), layout.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            return layout.drawnRoutes.get(0);
        });
    }

    /** The middle of one segment of a route. */
    private static Point onSegment(PipeRoute route, int index) {
        // Sums the two double ends before casting, so ends at x 10.5 and 20 give 15.
        return new Point((int) (route.segments[index].x1 + route.segments[index].x2) / 2,
                (int) (route.segments[index].y1 + route.segments[index].y2) / 2);
    }

    /** Right-clicks a pipe, after moving off and onto it as the mouse does, and chooses an item. */
    private void pipeMenu(PipeRoute route, String item) throws Exception {
        // Always uses the middle of the first segment.
        Point on = onSegment(route, 0);
        TestApp.mouse(layout, MouseEvent.MOUSE_MOVED, new Point(1, 1), MouseEvent.NOBUTTON);
        TestApp.mouse(layout, MouseEvent.MOUSE_MOVED, on, MouseEvent.NOBUTTON);
        TestApp.mouse(layout, MouseEvent.MOUSE_PRESSED, on, MouseEvent.BUTTON3);
        // The item's parent is the popup that holds it, and clicking the named item there chooses
        // it.
        TestApp.click(TestApp.popupItem(item).getParent(), item);
    }

    @Test
    void dropsAPaletteProcessOnACellAndRefusesASecondOfItsTypeInDemonstration() throws Exception {
        // This test skips layoutWith, so the loading flag stays as start leaves it and the
        // one-per-type rule stays on.
        MainFrame frame = TestApp.start();
        layout = TestApp.insertLayout();
        DraggableButton rawWater = TestApp.onEdt(() -> TestApp.findAll(frame, DraggableButton.class).stream()
                .filter(button -> button.getActionCommand().equals("TBINFREG")).findFirst().get());
        // The palette drag goes through the real mouse with a Robot, so this test needs a screen.
        Robot robot = new Robot();
        robotDrag(robot, rawWater, cellCentre(4, 2));
        TestApp.waitFor(() -> layout.getProcessAt(4, 2) != null);
        assertEquals("Raw Water", layout.getProcessAt(4, 2).getShortName());

        // A second drop of the same palette button is refused with a dialog and leaves the target
        // cell empty.
        robotDrag(robot, rawWater, cellCentre(6, 2));
        assertEquals("Only one process of each type is available in demonstration mode.",
                TestApp.answer("Demonstration Version", "OK"));
        assertNull(layout.getProcessAt(6, 2));

        // A pump or valve drawn in the background colour keeps its black outline.
        Symbol.setBackgroundColor(Color.white);
        for (Symbol symbol : new Symbol[] {new Pump(50, 50, 10, "background"), new Valve(50, 50, 10, "background", "NORMAL")}) {
            BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 100, 100);
            symbol.draw(g, new Point(0, 0), new Dimension(100, 100), true, false, 0);
            // Walks all 10 000 pixels of the 100 by 100 image, with i % 100 as the column and i /
            // 100 as the row, and passes if any one is pure black.
            assertTrue(IntStream.range(0, 10000).anyMatch(i -> image.getRGB(i % 100, i / 100) == Color.black.getRGB()),
                    symbol.getClass().getSimpleName());
        }
    }

    /**
     * from is any on-screen component, while to is in the layout's own pixels and is moved to the
     * screen by adding the panel's screen origin.
     */
    private void robotDrag(Robot robot, Component from, Point to) throws Exception {
        Point start = TestApp.onEdt(() -> {
            Point p = from.getLocationOnScreen();
            return new Point(p.x + from.getWidth() / 2, p.y + from.getHeight() / 2);
        });
        Point end = TestApp.onEdt(() -> {
            Point p = layout.getLocationOnScreen();
            return new Point(p.x + to.x, p.y + to.y);
        });
        robot.mouseMove(start.x, start.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Twenty steps of 25 ms each, so from (100, 100) to (300, 200) step 10 is at (200, 150)
        // and step 20 lands on the end.
        for (int i = 1; i <= 20; i++) {
            robot.delay(25);
            robot.mouseMove(start.x + (end.x - start.x) * i / 20, start.y + (end.y - start.y) * i / 20);
        }
        // The pauses before and after the release give the drop time to be handled before the test
        // checks the cell.
        robot.delay(200);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(200);
    }

    @Test
    void connectsAnOutletOnlyToTheInletOfAnotherProcess() throws Exception {
        layoutWith("CLRWEL", "2", "3", "PIPE", "5", "3");
        UnitProcess well = layout.getProcessAt(2, 3);
        UnitProcess pipe = layout.getProcessAt(5, 3);

        // An outlet dragged to another outlet, then to its own inlet: both are refused and no link
        // is made at either end.
        TestApp.drag(layout, TestApp.connector(well, true), TestApp.connector(pipe, true));
        TestApp.drag(layout, TestApp.connector(well, true), TestApp.connector(well, false));
        assertTrue(well.getOutputLinks().isEmpty());
        assertTrue(well.getInputLinks().isEmpty());

        connect(well, pipe);
        assertEquals(1, pipe.getInputLinks().size());
        // The first pipe made on a fresh layout is named eff_1.
        assertEquals("eff_1", ((ProcessConnection) pipe.getInputLinks().get(0)).getName());
    }

    @Test
    void editsAPipeFromItsMenuAndByDraggingASegment() throws Exception {
        // The two processes differ in both row and column, which gives the automatic route three
        // segments.
        layoutWith("CLRWEL", "2", "3", "PIPE", "6", "6");
        connect(layout.getProcessAt(2, 3), layout.getProcessAt(6, 6));
        ProcessConnection pipe = (ProcessConnection) layout.getProcessAt(6, 6).getInputLinks().get(0);
        PipeRoute route = route();
        assertEquals(3, route.segments.length);

        Point middle = onSegment(route, 1);
        TestApp.mouse(layout, MouseEvent.MOUSE_MOVED, middle, MouseEvent.NOBUTTON);
        // Dragging the middle segment 25 px to the right turns the pipe into one with its own
        // drawer, and that segment's start follows the mouse to within 1 px.
        TestApp.drag(layout, middle, new Point(middle.x + 25, middle.y));
        assertTrue(pipe.hasDrawer());
        assertEquals(middle.x + 25, (int) route().segments[1].x1, 1);

        // A fresh route is read before each menu, since the one from before the edit may no longer
        // match the drawn pipe.
        pipeMenu(route(), "Reset to Auto-Draw");
        TestApp.waitFor(() -> !pipe.hasDrawer());
        assertFalse(pipe.hasDrawer());

        pipeMenu(route(), "Create Breakpoint");
        TestApp.waitFor(pipe::hasDrawer);
        // Adding a breakpoint makes a hand-drawn route of five segments.
        assertEquals(5, pipe.getDrawer().segments.length);
        // The stream states item is expected to be disabled on this layout.
        assertFalse(TestApp.popupItem("View Stream States").isEnabled());

        pipeMenu(route(), "Delete Connection");
        // Deleting the connection removes it from the inlet's list and from the outlet's list.
        TestApp.waitFor(() -> layout.getProcessAt(6, 6).getInputLinks().isEmpty());
        assertTrue(layout.getProcessAt(2, 3).getOutputLinks().isEmpty());
    }

    @Test
    void selectsCopiesPastesMovesReflectsRotatesCutsAndDeletes() throws Exception {
        MainFrame frame = TestApp.start();
        layoutWith("CLRWEL", "1", "1", "PIPE", "3", "1");
        connect(layout.getProcessAt(1, 1), layout.getProcessAt(3, 1));

        // Dragging from cell (0, 0) to (4, 2) selects that rectangle, which holds both processes.
        TestApp.drag(layout, cellCentre(0, 0), cellCentre(4, 2));
        assertEquals(new Point(4, 2), layout.getSelectionEnd());
        TestApp.command(frame, "COPY");
        // A press and release on one cell moves the selection to (0, 5), which is where the paste
        // lands.
        TestApp.drag(layout, cellCentre(0, 5), cellCentre(0, 5));
        TestApp.command(frame, "PASTE");
        // Pasting five rows down puts the copies at (1, 6) and (3, 6); the names gain a (2) suffix
        // and the copied pipe is eff_2.
        TestApp.waitFor(() -> layout.getProcessAt(3, 6) != null);
        UnitProcess well = layout.getProcessAt(1, 6);
        assertEquals("Clearwell(2)", well.getShortName());
        assertEquals("Pipe(2)", layout.getProcessAt(3, 6).getShortName());
        assertEquals("eff_2", ((ProcessConnection) well.getOutputLinks().get(0)).getName());

        // Reflect and rotate act on the pasted selection, so the original clearwell at (1, 1)
        // stays as it was.
        TestApp.command(frame, "REFLECT");
        TestApp.command(frame, "ROTATE");
        TestApp.onEdt(() -> null);
        assertTrue(well.isReflected());
        assertEquals(1, well.getRotation());
        assertFalse(layout.getProcessAt(1, 1).isReflected());

        // Moving the clearwell from (1, 6) to (2, 9) is an offset of (+1, +3), which carries its
        // selected partner from (3, 6) to (4, 9) and keeps the link.
        move(well, new Point(2, 9));
        assertEquals(well, layout.getProcessAt(2, 9));
        assertEquals(layout.getProcessAt(4, 9), ((ProcessConnection) well.getOutputLinks().get(0)).getDest());
        assertNull(layout.getProcessAt(1, 6));

        TestApp.command(frame, "CUT");
        TestApp.waitFor(() -> layout.getProcessAt(2, 9) == null);
        // After the cut only the two original processes remain, and pasting puts the clearwell
        // back at (2, 9) under the same name.
        assertEquals(2, layout.getProcesses().size());
        TestApp.command(frame, "PASTE");
        TestApp.waitFor(() -> layout.getProcessAt(2, 9) != null);
        assertEquals("Clearwell(2)", layout.getProcessAt(2, 9).getShortName());
        TestApp.command(frame, "DELETE");
        TestApp.waitFor(() -> layout.getProcesses().size() == 2);
        assertNull(layout.getProcessAt(2, 9));

        // A selection moved against the grid's edge keeps its corner inside, where a paste lands.
        TestApp.drag(layout, cellCentre(4, 2), cellCentre(3, 1));
        TestApp.command(frame, "COPY");
        TestApp.drag(layout, cellCentre(0, 0), cellCentre(4, 2));
        // This move by (-1, 0) would put the selection's corner at column -1, so it is held at (0,
        // 0), and the pasted pipe lands there.
        move(layout.getProcessAt(1, 1), new Point(0, 1));
        TestApp.command(frame, "PASTE");
        TestApp.waitFor(() -> layout.getProcessAt(0, 0) != null);
        assertEquals("Pipe(2)", layout.getProcessAt(0, 0).getShortName());

        TestApp.command(frame, "SELECT ALL");
        TestApp.onEdt(() -> null);
        // Select all ends at the last column and row, both counted from zero.
        assertEquals(new Point(layout.getColumns() - 1, layout.getRows() - 1), layout.getSelectionEnd());
        TestApp.command(frame, "CLEAR SELECTION");
        TestApp.onEdt(() -> null);
        assertNull(layout.getSelectionStart());
    }

    /** Drags a process, with the selection it is in, onto a cell of the same layout. */
    private void move(UnitProcess up, Point cell) throws Exception {
        TestApp.onEdt(() -> {
            // The process is turned into the same text the layout hands out for a drag and then
            // dropped back in.
            String moving = (String) layout.createTransferable(up).getTransferData(DataFlavor.stringFlavor);
            // The dragging flag is set only around the drop, and with it set the drop moves the
            // process, so its old cell is left empty as the copy test checks.
            layout.setDragging(true);
            layout.dropText(moving, cell);
            layout.setDragging(false);
            return null;
        });
    }

    @Test
    void editsAProcessLabelAndDeletesTheProcessFromItsMenu() throws Exception {
        layoutWith("CLRWEL", "1", "1", "PIPE", "3", "1");
        UnitProcess well = layout.getProcessAt(1, 1);
        Point inside = new Point(well.getWidth() / 2, well.getHeight() / 2);

        TestApp.onEdt(() -> {
            // Clearing the dirty flag first means the star in the title can only come from the
            // rename.
            App.setDirty(false);
            return null;
        });
        TestApp.mouse(well, MouseEvent.MOUSE_PRESSED, inside, MouseEvent.BUTTON3);
        TestApp.click(TestApp.popupItem("Edit Labels").getParent(), "Edit Labels");
        JDialog dialog = TestApp.dialog("Clearwell");
        JTextField label = TestApp.find(dialog, JTextField.class, null);
        TestApp.onEdt(() -> {
            // The pipe's name is already taken, so this label is refused with an error and the
            // dialog stays open for a second try.
            label.setText("Pipe");
            return null;
        });
        TestApp.click(dialog, "Accept");
        assertEquals("The process label is not unique.", TestApp.answer("Label Error", "OK"));
        TestApp.onEdt(() -> {
            label.setText("Final Clearwell");
            return null;
        });
        TestApp.click(dialog, "Accept");
        TestApp.waitFor(() -> !dialog.isShowing());
        assertEquals("Final Clearwell", well.getShortName());
        assertTrue(TestApp.onEdt(App.frame::getTitle).endsWith("*"), "a rename marks the layout changed");

        TestApp.mouse(well, MouseEvent.MOUSE_PRESSED, inside, MouseEvent.BUTTON3);
        TestApp.click(TestApp.popupItem("Delete").getParent(), "Delete");
        // Deleting from the process menu asks to confirm, and only Yes removes the process.
        TestApp.answer("Delete", "Yes");
        TestApp.waitFor(() -> layout.getProcessAt(1, 1) == null);
        assertNull(layout.getProcessAt(1, 1));
    }

    @Test
    void switchesTheDisplayOptionsAndToolbars() throws Exception {
        MainFrame frame = TestApp.start();
        layoutWith();
        // The grid flag is static and outlives this test, so each toggle is chosen a second time
        // to restore it.
        boolean grid = PlantPanel.getShowGrid();
        TestApp.choose("View", "Display Grid");
        TestApp.onEdt(() -> null);
        assertNotEquals(grid, PlantPanel.getShowGrid());
        TestApp.choose("View", "Display Grid");

        boolean table = frame.isTablePanelVisible();
        TestApp.choose("View", "Toolbars", "Table");
        TestApp.onEdt(() -> null);
        assertNotEquals(table, frame.isTablePanelVisible());
        TestApp.choose("View", "Toolbars", "Table");

        boolean quickAdjust = frame.isQuickAdjustPanelVisible();
        // The quick adjust bar is toggled from the layout's popup menu and switched back from the
        // View menu, which checks both paths.
        TestApp.mouse(layout, MouseEvent.MOUSE_PRESSED, cellCentre(2, 2), MouseEvent.BUTTON3);
        TestApp.click(((javax.swing.JMenu) TestApp.popupItem("Toolbars")).getPopupMenu(), "Quick Adjust");
        TestApp.onEdt(() -> null);
        assertNotEquals(quickAdjust, frame.isQuickAdjustPanelVisible());
        TestApp.choose("View", "Toolbars", "Quick Adjust");

        SpinnerPanel sidebarSpinner = TestApp.onEdt(() -> {
            // Climbs from the first palette button until its parent holds a SpinnerPanel; that
            // panel's buttons hide and show the sidebar.
            Component sidebar = TestApp.find(frame, DraggableButton.class, null);
            while (TestApp.find(sidebar.getParent(), SpinnerPanel.class, null) == null) {
                sidebar = sidebar.getParent();
            }
            return TestApp.find(sidebar.getParent(), SpinnerPanel.class, null);
        });
        TestApp.onEdt(() -> {
            ((javax.swing.JButton) sidebarSpinner.getComponent(0)).doClick();
            return null;
        });
        assertFalse(frame.isSidebarVisible());
        TestApp.onEdt(() -> {
            ((javax.swing.JButton) sidebarSpinner.getComponent(1)).doClick();
            return null;
        });
        assertTrue(frame.isSidebarVisible());
    }

    @Test
    void zoomsAndKeepsViews() throws Exception {
        MainFrame frame = TestApp.start();
        layoutWith("CLRWEL", "2", "2", "PIPE", "20", "15");
        ZoomScrollPane pane = TestApp.onEdt(() -> (ZoomScrollPane) frame.getLayoutTabs().getSelectedComponent());

        // With processes at (2, 2) and (20, 15), the whole plant spans 19 columns (2 to 20) and 14
        // rows (2 to 15); zooming out then adds two to each.
        TestApp.choose("View", "Zoom", "to Entire Plant");
        TestApp.onEdt(() -> null);
        assertEquals(new IntSize(19, 14), pane.zoom);
        TestApp.choose("View", "Zoom", "Out");
        TestApp.onEdt(() -> null);
        assertEquals(new IntSize(21, 16), pane.zoom);
        TestApp.choose("View", "Zoom", "6 x 4");
        TestApp.onEdt(() -> null);
        assertEquals(new IntSize(6, 4), pane.zoom);
        TestApp.onEdt(() -> {
            // A selection from (2, 2) to (5, 4) is 4 by 3 cells, which is the area zooming to the
            // selection shows.
            layout.setSelection(new Point(2, 2), new Point(5, 4));
            return null;
        });
        TestApp.choose("View", "Zoom", "to Selected Area");
        TestApp.onEdt(() -> null);
        assertEquals(new IntSize(4, 3), pane.zoom);
        TestApp.choose("View", "Zoom", "Custom");
        // Accepting the custom zoom dialog unchanged keeps the current 4 by 3 area.
        TestApp.click(TestApp.dialog("Custom Zoom"), "OK");
        TestApp.onEdt(() -> null);
        assertEquals(new IntSize(4, 3), pane.zoom);

        saveView("Intake");
        TestApp.waitFor(() -> pane.hasSiteView("Intake"));
        TestApp.choose("View", "Zoom", "30 x 20");
        TestApp.choose("Layout", "View Manager", "Intake");
        TestApp.onEdt(() -> null);
        assertEquals(new IntSize(4, 3), pane.zoom);
        TestApp.choose("View", "Zoom", "6 x 4");
        // Saving under a label already in use shows a duplicate warning; after OK the view under
        // that label holds the new 6 by 4 area and is listed once.
        saveView("Intake");
        TestApp.answer("Duplicate Label", "OK");
        TestApp.choose("View", "Zoom", "30 x 20");
        TestApp.choose("Layout", "View Manager", "Intake");
        TestApp.onEdt(() -> null);
        assertEquals(new IntSize(6, 4), pane.zoom, "the replaced view has the new area");
        JMenu views = (JMenu) TestApp.menuItem("Layout", "View Manager");
        assertEquals(1L, TestApp.onEdt(() -> Arrays.stream(views.getMenuComponents())
                .filter(item -> item instanceof JMenuItem && "Intake".equals(((JMenuItem) item).getText())).count()), "the label is listed once");
        TestApp.choose("Layout", "View Manager", "Delete a view");
        TestApp.click(TestApp.dialog("Delete Site View"), "OK");
        TestApp.waitFor(() -> !pane.hasSiteView("Intake"));
        assertFalse(pane.hasSiteView("Intake"));
    }

    /**
     * Opens the save dialog from the View Manager menu, types the label and accepts it.
     */
    private static void saveView(String text) throws Exception {
        TestApp.choose("Layout", "View Manager", "Save current view");
        JDialog label = TestApp.dialog("View Label");
        TestApp.onEdt(() -> {
            TestApp.find(label, JTextField.class, null).setText(text);
            return null;
        });
        TestApp.click(label, "OK");
    }

    @Test
    void renamesDuplicatesAndResizesLayouts() throws Exception {
        MainFrame frame = TestApp.start();
        layoutWith("CLRWEL", "2", "2");
        int tabs = frame.getLayoutTabs().getTabCount();

        TestApp.choose("Layout", "Rename");
        JDialog rename = TestApp.dialog("Rename Layout - " + layout.getLayoutName());
        TestApp.onEdt(() -> {
            TestApp.find(rename, JTextField.class, null).setText("North");
            return null;
        });
        TestApp.click(rename, "OK");
        TestApp.waitFor(() -> "North".equals(layout.getLayoutName()));
        // The inserted layout is the last tab, so its title is read at tabs - 1.
        assertEquals("North", frame.getLayoutTabs().getTitleAt(tabs - 1));

        TestApp.choose("Layout", "Duplicate");
        // Duplicating opens the rename dialog with North(2) proposed, and accepting it keeps that
        // name.
        TestApp.click(TestApp.dialog("Rename Layout - North(2)"), "OK");
        TestApp.waitFor(() -> frame.getLayoutTabs().getTabCount() == tabs + 1);
        PlantPanel copy = TestApp.onEdt(frame::getCurrentLayout);
        assertEquals("North(2)", copy.getLayoutName());
        assertEquals("Clearwell", copy.getProcessAt(2, 2).getShortName());
        // The copy is removed, and the resize and unit steps that follow are checked on the
        // original layout.
        TestApp.deleteLayout();

        TestApp.choose("Layout", "Resize Grid");
        JDialog resize = TestApp.dialog("Resize Grid");
        TestApp.onEdt(() -> {
            TestApp.find(resize, JSpinner.class, null).setValue(12);
            return null;
        });
        TestApp.click(resize, "OK");
        TestApp.waitFor(() -> layout.getColumns() == 12);
        assertEquals(12, layout.getColumns());

        QuantityParameter depth = (QuantityParameter) layout.getProcessAt(2, 2).getVariable("depth");
        Unit unit = depth.unit;
        TestApp.onEdt(() -> {
            // Puts depth into inches first, so the reset has a change to undo.
            depth.setValueAndUnit(depth.valueIn(Units.unitNamed("in")), Units.unitNamed("in"));
            return null;
        });
        TestApp.choose("Layout", "Reset Inputs to Default Unit");
        TestApp.answer("Reset Units", "Yes");
        // The reset restores the unit object held before, and the value read in that unit is
        // expected to be 5.0.
        TestApp.waitFor(() -> depth.unit == unit);
        assertEquals(5.0, depth.getConvertedValue(), 1e-9);
    }

    @Test
    void printsThroughThePrintDialogAndCopiesTheLayoutImage() throws Exception {
        layoutWith("CLRWEL", "2", "2");
        TestApp.choose("Layout", "Print Layout");
        // The test expects no print service, so printing ends in this message.
        assertEquals("No print service found.", TestApp.answer("Message", "OK"));

        TestApp.choose("Layout", "Copy Layout Image to Clipboard");
        TestApp.onEdt(() -> null);
        assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));
    }
}
