/*
 * Keeps one plant layout as a grid of unit processes and shows it as a Swing canvas. Processes are
 * child components fitted into their cells, pipes are drawn behind them and names and stream
 * labels over them. Editing goes through a rectangular cell selection, which is copied, dragged,
 * pasted and moved as XML whose cells are relative to the selection's corner. The same Process and
 * Connection writers and readers serve the clipboard, drag and drop, the layout file and
 * duplication, and processes are always read before connections, because a connection finds its
 * two ends by their cells. The solver result, hotspots, quick-adjust list and four site data
 * objects belong to the panel and are saved in its Grid element. The display toggles are static,
 * so changing one affects every layout.
 */
package com.calnovia.watpro.main;

import com.calnovia.watpro.main.calibration.CalibrationDialog;
import com.calnovia.watpro.main.calibration.ChlorineCalibration;
import com.calnovia.watpro.main.calibration.ChlorineDioxideCalibration;
import com.calnovia.watpro.main.calibration.ChlorineDioxideModel;
import com.calnovia.watpro.main.calibration.DbpFormationCalibration;
import com.calnovia.watpro.main.calibration.RateConstants;
import com.calnovia.watpro.main.hotspot.HotspotVariable;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.editor.EffluentLimitsDialog;
import com.calnovia.watpro.main.processes.editor.ProcessVariables;
import com.calnovia.watpro.main.processes.quickadjust.VariableListPanel;
import com.calnovia.watpro.main.solver.SolverRunner;
import com.calnovia.watpro.shapes.Connector;
import com.calnovia.watpro.utils.ImageRegistry;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.StringTransferable;
import com.calnovia.watpro.utils.WatproException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The layout canvas of one layout tab. It holds a grid of cells, each empty or holding one unit
 * process, the pipes between them, the selection (an inclusive rectangle of cells), the layout's
 * hotspots, quick-adjust list and site data, and the solution of its last calculation. Cells are
 * (column x, row y).
 */
public class PlantPanel extends JPanel implements ActionListener, DropTargetListener {

    // Display options shared by every layout
    static boolean showGrid = true;
    static boolean showProcessLabels = true;
    static boolean showStreamLabels = true;
    static boolean showConnections = true;

    // Cursors of a connection drag, by the flow type of the output it starts from
    static final Cursor defaultFlowCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    /**
     * All three flow-type cursors are the same crosshair object as defaultFlowCursor, so the
     * cursor alone does not show which kind of output a connection drag started from.
     */
    static final Cursor flowType2Cursor = defaultFlowCursor;
    static final Cursor flowType4Cursor = defaultFlowCursor;
    static final Cursor flowType5Cursor = defaultFlowCursor;
    static final Cursor connectAcceptCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    /**
     * The platform's predefined no-drop link cursor from java.awt.dnd.DragSource.
     */
    static final Cursor doNotEnterCursor = DragSource.DefaultLinkNoDrop;

    static final Color blueColor = Color.blue;
    /**
     * Used only when paintBackdrop paints interactively, so report images from paintLayout carry
     * neither grid lines nor the selection fill.
     */
    private static final Color gridColor = new Color(225, 225, 225);
    private static final Color selectionFill = new Color(200, 215, 255);
    /**
     * Four pixels drawn and four skipped, starting at phase 0; the miter limit of 10 is the usual
     * default and matters only at sharp corners.
     */
    static final Stroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
            new float[] {4.0f, 4.0f}, 0.0f);
    /**
     * The same stroke object as dashedStroke, so the selection outline and the new-pipe preview
     * share one dash pattern.
     */
    static final Stroke selectionStroke = dashedStroke;

    /**
     * A process is a square centred in its cell, less this share of the cell's smaller side on each
     * side, so that its connectors' reach and its pipes stay in the cell.
     */
    private static final int INSET_PERCENT = 15;

    /**
     * Indexed [column][row], null where a cell is empty. The constructor and resizeGrid are the
     * only places that replace the array, and both set columns and rows with it, so its size
     * always matches them. Because the field is public, code outside the class can change cells
     * directly, bypassing place and updateLayout.
     */
    public UnitProcess[][] unitProcesses;
    /**
     * Grid size in cells. Every loop over unitProcesses uses these fields as its bounds, not the
     * array lengths.
     */
    int columns;
    int rows;
    private String layoutName;

    /** Inclusive corner cells of the selection, both null when nothing is selected. */
    Point selectionStart;
    /**
     * setSelection keeps selectionStart no greater than selectionEnd on both axes. isCellSelected
     * reads selectionEnd whenever selectionStart is set, so the two must always be set or cleared
     * together.
     */
    Point selectionEnd;

    // State of the canvas mouse gestures
    DragState dragState;
    PipeRoute hoveredRoute;
    /**
     * Created once per panel. shouldCancelDrag starts it while a drag is at or past the viewport's
     * edge and stops it otherwise.
     */
    final ScrollTimerListener autoScroller;
    /**
     * Cleared and refilled by every call to paintConnections, so it only holds routes from the
     * most recent paint. Hover and pipe-drag hit tests should read it only after a paint.
     */
    final List<PipeRoute> drawnRoutes = new ArrayList<PipeRoute>();
    /** True while processes of this layout are being moved by drag and drop. */
    private boolean dragging = false;

    /** The result of the last calculation; null while the layout is not solved. */
    private SolverRunner solution = null;

    /**
     * One entry per hotspot variable from ProcessValues.createLimits. loadFromXml fills them by
     * position, so file entries and this array must keep the same order.
     */
    private HotspotVariable[] hotspots;
    /**
     * Each layout has its own quick-adjust list. removeProcess clears a process's entries from it,
     * and writeXml and loadFromXml save and restore it.
     */
    private final VariableListPanel quickAdjust = new VariableListPanel();
    /**
     * The four site data objects are final, so dialogs and loading change their contents rather
     * than replacing them. Each is written under a fixed element name that readSiteData looks for.
     */
    private final EffluentStandards effluentStandards = new EffluentStandards();
    private final RateConstants rateConstants = new RateConstants();
    private final ChlorineCalibration chlorineCalibration = new ChlorineCalibration();
    private final ChlorineDioxideModel chlorineDioxideModel = new ChlorineDioxideModel();

    public PlantPanel(String layoutName) {
        // A null layout manager means Swing never positions the process components; their bounds
        // come only from updateLayout.
        super(null);
        this.layoutName = layoutName;
        setBackground(Color.white);
        columns = Settings.defaultGridColumns;
        rows = Settings.defaultGridRows;
        // A new layout starts as an empty grid of the default size, resized later by loadFromXml
        // when the file gives a size.
        unitProcesses = new UnitProcess[columns][rows];
        hotspots = ProcessValues.createLimits();
        // One handler object serves as both the mouse listener and the motion listener, so it can
        // keep gesture state across press, drag and release.
        CanvasMouseHandler handler = new CanvasMouseHandler(this);
        addMouseListener(handler);
        addMouseMotionListener(handler);
        autoScroller = new ScrollTimerListener(this, (byte) 0);
        addComponentListener(new ResizeListener(this));
        // The DropTarget constructor binds itself to this component, so drag-over and drop events
        // for the panel come to this object's DropTargetListener methods. The target needs no
        // field of its own.
        new DropTarget(this, this);
    }

    public static boolean getShowGrid() {
        return showGrid;
    }

    /**
     * The option is static, so it changes for every layout; this setter does not repaint.
     */
    public static void setShowGrid(boolean show) {
        showGrid = show;
    }

    public static boolean getShowProcessLabels() {
        return showProcessLabels;
    }

    public static void setShowProcessLabels(boolean show) {
        showProcessLabels = show;
    }

    public static boolean getShowStreamLabels() {
        return showStreamLabels;
    }

    public static void setShowStreamLabels(boolean show) {
        showStreamLabels = show;
    }

    public static boolean getShowConnections() {
        return showConnections;
    }

    public static void setShowConnections(boolean show) {
        showConnections = show;
    }

    /** The back-solver has no work to do. */
    static void doNothing() {
    }

    public final String getLayoutName() {
        return layoutName;
    }

    public final void setLayoutName(String name) {
        layoutName = name;
    }

    public final int getColumns() {
        return columns;
    }

    public final int getRows() {
        return rows;
    }

    //=======================================================================================
    // Geometry
    //=======================================================================================

    /** The cell under a pixel, clamped to the grid. */
    public final Point toGridPoint(Point pixel) {
        // Integer division maps a pixel to its cell. For example, with 800 pixels and 10 columns,
        // pixel 415 gives 4150 / 800 = 5. Math.max(1, …) avoids dividing by zero before the panel
        // has a size. The clamp sends pixels left of or beyond the panel, as in a drag, to the
        // edge cells: -100 gives -1 and becomes 0.
        int x = pixel.x * columns / Math.max(1, getWidth());
        int y = pixel.y * rows / Math.max(1, getHeight());
        return new Point(Math.max(0, Math.min(columns - 1, x)), Math.max(0, Math.min(rows - 1, y)));
    }

    /** The pixel at the top left of a cell. */
    public final Point toPixelPoint(Point cell) {
        // Multiplying before dividing spreads the remainder over the cells. With 805 pixels and 10
        // columns, column 1 starts at 80 and column 2 at 161, so cells are 80 or 81 pixels wide.
        return new Point(cell.x * getWidth() / columns, cell.y * getHeight() / rows);
    }

    private Rectangle cellBounds(int x, int y) {
        Point topLeft = toPixelPoint(new Point(x, y));
        Point bottomRight = toPixelPoint(new Point(x + 1, y + 1));
        // Taking both corners from toPixelPoint lets neighbouring cells share their edges, with no
        // gap or overlap from rounding.
        return new Rectangle(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
    }

    /** Fits every process into its cell; symbols are drawn in a square. */
    final void updateLayout() {
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                if (unitProcesses[x][y] != null) {
                    Rectangle cell = cellBounds(x, y);
                    // With a cell of 80 by 60 pixels, the side is 60 × 70 / 100 = 42, placed 19
                    // pixels from the left and 9 from the top. Callers must run this after any
                    // change to the grid, the panel size or a process's cell, because Swing will
                    // not move the children itself.
                    int side = Math.min(cell.width, cell.height) * (100 - 2 * INSET_PERCENT) / 100;
                    unitProcesses[x][y].setBounds(cell.x + (cell.width - side) / 2, cell.y + (cell.height - side) / 2,
                            side, side);
                }
            }
        }
    }

    /** The visible pixel area and its first cell. */
    final Extent computeGeometry() {
        Extent extent = new Extent(this);
        Rectangle visible = getVisibleRect();
        // minX to maxY are pixel bounds of the visible rectangle. left and top are the first
        // visible cell, from which paintProcessDetails starts its loops.
        extent.minX = visible.getMinX();
        extent.minY = visible.getMinY();
        extent.maxX = visible.getMaxX();
        extent.maxY = visible.getMaxY();
        Point first = toGridPoint(visible.getLocation());
        extent.left = first.x;
        extent.top = first.y;
        return extent;
    }

    /** The cells holding processes, or null when there are none. */
    public final Rectangle getProcessBounds() {
        Rectangle bounds = null;
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                if (unitProcesses[x][y] != null) {
                    Rectangle cell = new Rectangle(x, y, 1, 1);
                    // Bounds are in cells, not pixels. Processes at (2,1) and (4,3) give the
                    // rectangle x 2, y 1, width 3, height 3.
                    bounds = bounds == null ? cell : bounds.union(cell);
                }
            }
        }
        return bounds;
    }

    /** Changes the number of cells. */
    public final void resizeGrid(int newColumns, int newRows) {
        UnitProcess[][] cells = new UnitProcess[newColumns][newRows];
        // Only cells inside both the old and the new size are copied into the new array.
        for (int x = 0; x < Math.min(columns, newColumns); x++) {
            for (int y = 0; y < Math.min(rows, newRows); y++) {
                cells[x][y] = unitProcesses[x][y];
            }
        }
        unitProcesses = cells;
        columns = newColumns;
        rows = newRows;
        // The old corners may now be outside the grid, so the selection is cleared rather than
        // clamped.
        if (selectionStart != null) {
            setSelection(null, null);
        }
        updateLayout();
        revalidate();
        repaint();
    }

    /** Shrinks the grid to the processes plus a margin of one cell, never below the default size. */
    public final void fitToProcesses() {
        Rectangle bounds = getProcessBounds();
        int newColumns = Settings.defaultGridColumns;
        int newRows = Settings.defaultGridRows;
        if (bounds != null) {
            // With the bounds above, 2 + 3 + 1 = 6 columns: the rightmost process sits in column 4
            // and column 5 stays empty. Either size is raised to the default when it is smaller.
            newColumns = Math.max(newColumns, bounds.x + bounds.width + 1);
            newRows = Math.max(newRows, bounds.y + bounds.height + 1);
        }
        resizeGrid(newColumns, newRows);
    }

    /** Asks for a new number of columns and rows; the grid cannot shrink past its processes. */
    public final void showResizeDialog() {
        Rectangle bounds = getProcessBounds();
        // The rightmost process's column must survive: a process in column 7 makes the minimum 8
        // columns. An empty layout can go down to 1 by 1. Both spinners stop at 1000.
        int minColumns = bounds == null ? 1 : bounds.x + bounds.width;
        int minRows = bounds == null ? 1 : bounds.y + bounds.height;
        JSpinner columnField = new JSpinner(new SpinnerNumberModel(columns, minColumns, 1000, 1));
        JSpinner rowField = new JSpinner(new SpinnerNumberModel(rows, minRows, 1000, 1));
        JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
        panel.add(new JLabel(Localization.translate("Columns")));
        panel.add(columnField);
        panel.add(new JLabel(Localization.translate("Rows")));
        panel.add(rowField);
        int result = JOptionPane.showConfirmDialog(App.frame, panel, Localization.translate("Resize Grid"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.OK_OPTION) {
            int newColumns = ((Number) columnField.getValue()).intValue();
            int newRows = ((Number) rowField.getValue()).intValue();
            // Pressing OK without changing either value leaves the grid alone and does not mark
            // the layout changed.
            if (newColumns != columns || newRows != rows) {
                resizeGrid(newColumns, newRows);
                App.setDirty(true);
            }
        }
    }

    //=======================================================================================
    // Processes
    //=======================================================================================

    /** The processes, column by column. */
    public final LinkedList<UnitProcess> getProcesses() {
        // Order is column first, then row: (0,0), (0,1), … (1,0). This order sets the order of
        // selections, saved Process elements and label painting.
        LinkedList<UnitProcess> list = new LinkedList<UnitProcess>();
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                if (unitProcesses[x][y] != null) {
                    list.add(unitProcesses[x][y]);
                }
            }
        }
        return list;
    }

    public final UnitProcess[] getProcessesOfClass(Class type) {
        LinkedList<UnitProcess> list = new LinkedList<UnitProcess>();
        for (UnitProcess up : getProcesses()) {
            // isInstance also accepts subclasses of the given type.
            if (type.isInstance(up)) {
                list.add(up);
            }
        }
        return list.toArray(new UnitProcess[0]);
    }

    public final UnitProcess getProcessAt(int x, int y) {
        if (x < 0 || y < 0 || x >= columns || y >= rows) {
            return null;
        }
        return unitProcesses[x][y];
    }

    /** The cell of a process, or null when it is not on this layout. */
    public final Point findProcessPoint(UnitProcess up) {
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                if (unitProcesses[x][y] == up) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    /** The process in the cell under a pixel of the canvas. */
    static UnitProcess findProcessAt(PlantPanel panel, Point pixel) {
        // Unlike toGridPoint alone, a pixel outside the panel gives null here rather than the
        // nearest edge cell.
        if (pixel.x < 0 || pixel.y < 0 || pixel.x >= panel.getWidth() || pixel.y >= panel.getHeight()) {
            return null;
        }
        Point cell = panel.toGridPoint(pixel);
        return panel.unitProcesses[cell.x][cell.y];
    }

    public final boolean isEmpty() {
        return getProcesses().isEmpty();
    }

    /**
     * Creates a process of the given type in an empty cell. Returns null when the cell is taken
     * or outside the grid.
     */
    public final UnitProcess addProcess(String type, int x, int y) throws WatproException {
        // getProcessAt already gives null outside the grid, so the range tests that follow are
        // what reject those cells.
        if (getProcessAt(x, y) != null || x < 0 || y < 0 || x >= columns || y >= rows) {
            return null;
        }
        // create may give null, in which case nothing is placed and nothing is marked changed. A
        // WatproException from it reaches the caller; drop shows its message in a warning dialog.
        UnitProcess up = UnitProcess.create(this, type);
        if (up != null) {
            place(up, x, y);
            repaint();
            App.setDirty(true);
            App.frame.updateMenuItems();
        }
        return up;
    }

    /**
     * Does not repaint or mark the layout changed; each caller does that when it needs to.
     */
    private void place(UnitProcess up, int x, int y) {
        unitProcesses[x][y] = up;
        add(up);
        updateLayout();
    }

    public final void removeProcess(UnitProcess up) {
        // A process that is not on this layout is ignored.
        Point cell = findProcessPoint(up);
        if (cell == null) {
            return;
        }
        // Quick-adjust entries and links are removed first, while the process is still in its
        // cell. The component and the grid cell are emptied last.
        quickAdjust.removeVariable(up, null);
        up.unlinkAll();
        up.dispose();
        remove(up);
        unitProcesses[cell.x][cell.y] = null;
        repaint();
        App.setDirty(true);
    }

    public final boolean isNameUsed(String name) {
        return isNameUsedByOther(name, null);
    }

    /**
     * Compares by identity and with case-sensitive equals. A null process excludes nothing, so
     * every process's name counts.
     */
    public final boolean isNameUsedByOther(String name, UnitProcess up) {
        for (UnitProcess other : getProcesses()) {
            if (other != up && other.getShortName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** No stream of this layout other than the excluded ones has the label. */
    public final boolean isLabelFree(LinkedList excluded, String label) {
        for (UnitProcess up : getProcesses()) {
            if (up.hasLinkNamed(excluded, label)) {
                return false;
            }
        }
        return true;
    }

    /** The first free stream name made of the prefix and a number: eff_1, eff_2, … */
    public final String makeUniqueName(String prefix) {
        int n = 1;
        while (!isLabelFree(null, prefix + n)) {
            n++;
        }
        return prefix + n;
    }

    /** Sets every input back to its default unit. */
    public final void resetUnits() {
        for (UnitProcess up : getProcesses()) {
            // updateVariables is called once per process on the layout.
            up.updateVariables();
        }
    }

    /** Adds each image that a process of this layout shows to the list, once. */
    public final void collectImages(LinkedList images) {
        for (UnitProcess up : getProcesses()) {
            ImageRegistry image = up.getImage();
            // contains uses equals, so each image is added at most once, even when several
            // processes show it.
            if (image != null && !images.contains(image)) {
                images.add(image);
            }
        }
    }

    //=======================================================================================
    // Selection and editing
    //=======================================================================================

    /** Selects the cells between two corners, in any order; null clears the selection. */
    public final void setSelection(Point corner, Point otherCorner) {
        if (corner == null || otherCorner == null) {
            selectionStart = null;
            selectionEnd = null;
        } else {
            // The start is clamped only from below and the end only from above. On a 6 by 6 grid,
            // corners (5,2) and (1,7) give start (1,2) and end (5,5).
            selectionStart = new Point(Math.max(0, Math.min(corner.x, otherCorner.x)),
                    Math.max(0, Math.min(corner.y, otherCorner.y)));
            selectionEnd = new Point(Math.min(columns - 1, Math.max(corner.x, otherCorner.x)),
                    Math.min(rows - 1, Math.max(corner.y, otherCorner.y)));
        }
        repaint();
        // The frame may not exist yet, for example while a layout is built before it is shown, so
        // the menu update is skipped then.
        if (App.frame != null) {
            App.frame.updateMenuItems();
        }
    }

    public final Point getSelectionStart() {
        return selectionStart;
    }

    public final Point getSelectionEnd() {
        return selectionEnd;
    }

    private boolean isCellSelected(int x, int y) {
        // Both corners are inclusive, so a one-cell selection has start equal to end.
        return selectionStart != null && x >= selectionStart.x && x <= selectionEnd.x && y >= selectionStart.y
                && y <= selectionEnd.y;
    }

    public final boolean isInSelection(UnitProcess up) {
        Point cell = findProcessPoint(up);
        return cell != null && isCellSelected(cell.x, cell.y);
    }

    /**
     * Listed in getProcesses order, which moveSelection and selectionXml rely on to pair each
     * process with its cell.
     */
    private LinkedList<UnitProcess> getSelectedProcesses() {
        LinkedList<UnitProcess> list = new LinkedList<UnitProcess>();
        for (UnitProcess up : getProcesses()) {
            if (isInSelection(up)) {
                list.add(up);
            }
        }
        return list;
    }

    /** Reflects the selected processes. */
    public final void reflectSelection() {
        // Marks the layout changed even when no process is selected.
        for (UnitProcess up : getSelectedProcesses()) {
            up.toggleReflected();
        }
        repaint();
        App.setDirty(true);
    }

    /** Rotates the selected processes a quarter turn. */
    public final void rotateSelection() {
        for (UnitProcess up : getSelectedProcesses()) {
            up.rotate();
        }
        repaint();
        App.setDirty(true);
    }

    public final void deleteSelection() {
        // Each removal repaints and marks the layout changed on its own.
        for (UnitProcess up : getSelectedProcesses()) {
            removeProcess(up);
        }
    }

    /** The selected processes and the pipes among them as XML, for the clipboard. */
    public final StringTransferable copySelectionAsXml() {
        // Null when nothing is selected; callers must handle that before handing it to the
        // clipboard.
        if (selectionStart == null) {
            return null;
        }
        return new StringTransferable(selectionXml(selectionStart));
    }

    /**
     * Writes the selected processes with their cells relative to the selection's corner, the pipes
     * between them, and the cell of the grabbed one (the corner when none).
     */
    private String selectionXml(Point grabbed) {
        Document doc = newDocument();
        Element root = doc.createElement("Selection");
        doc.appendChild(root);
        // Root x and y give the grabbed cell relative to the selection's corner. With a selection
        // from (3,2) to (5,4) and a grab at (4,4), the root has x 1 and y 2, and a process at
        // (5,3) is written as x 2, y 1.
        root.setAttribute("x", Integer.toString(grabbed.x - selectionStart.x));
        root.setAttribute("y", Integer.toString(grabbed.y - selectionStart.y));
        LinkedList<UnitProcess> selected = getSelectedProcesses();
        for (UnitProcess up : selected) {
            writeProcess(doc, root, up, selectionStart);
        }
        for (UnitProcess up : selected) {
            // Walking output links only writes each pipe once. A pipe is kept only when its
            // destination is selected too, and it is written without its route (false).
            for (Object link : up.getOutputLinks()) {
                ProcessConnection pc = (ProcessConnection) link;
                if (selected.contains(pc.getDest())) {
                    writeConnection(doc, root, pc, selectionStart, false);
                }
            }
        }
        StringWriter writer = new StringWriter();
        try {
            // A default Transformer copies the DOM to text unchanged. Any failure becomes an
            // unchecked IllegalStateException.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }

    /** Pastes processes copied as XML with their top left corner at the selection's corner. */
    public final void pasteFromXml(String xml) throws Exception {
        if (selectionStart == null) {
            return;
        }
        // Pasting puts the copied block's corner at the selection's corner; the grabbed offset in
        // the root is not used on this path.
        pasteSelection(parseXml(xml), selectionStart.x, selectionStart.y);
    }

    /**
     * Places copies of the processes and pipes of a selection with its corner at (left, top).
     * Processes whose cell is outside the grid or taken are left out.
     */
    private void pasteSelection(Element root, int left, int top) {
        // Keyed by the relative cell from the XML, because that is how Connection elements name
        // their ends. last tracks the bottom-right pasted cell for the new selection.
        HashMap<Point, UnitProcess> pasted = new HashMap<Point, UnitProcess>();
        Point last = new Point(left, top);
        NodeList nodes = root.getElementsByTagName("Process");
        try {
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                Point relative = new Point(Integer.parseInt(element.getAttribute("x")),
                        Integer.parseInt(element.getAttribute("y")));
                int x = left + relative.x;
                int y = top + relative.y;
                // selectionXml always writes relative cells of zero or more, and callers give a
                // corner inside the grid, so only the far edges and taken cells are tested.
                // Skipped processes leave their pipes out as well.
                if (x >= columns || y >= rows || unitProcesses[x][y] != null) {
                    continue;
                }
                UnitProcess up = UnitProcess.load(this, element, App.getVersionNumber(), getProcesses());
                if (up == null) {
                    continue;
                }
                String label = up.getShortName();
                String uniqueLabel = label;
                // The new process is not on the grid yet. If "Filter" is taken, the loop tries
                // "Filter(2)", then "Filter(3)", and so on until a name is free.
                for (int n = 2; isNameUsedByOther(uniqueLabel, up); n++) {
                    uniqueLabel = label + "(" + n + ")";
                }
                up.setShortName(uniqueLabel);
                place(up, x, y);
                pasted.put(relative, up);
                last = new Point(Math.max(last.x, x), Math.max(last.y, y));
            }
        } catch (WatproException e) {
            JOptionPane.showMessageDialog(App.frame, e.getMessage(), Localization.translate("Demonstration Version"),
                    JOptionPane.WARNING_MESSAGE);
        }
        // Connections are read only after every process, because both of a pipe's ends must
        // already be in pasted.
        nodes = root.getElementsByTagName("Connection");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            UnitProcess source = pasted.get(new Point(Integer.parseInt(element.getAttribute("fromX")),
                    Integer.parseInt(element.getAttribute("fromY"))));
            UnitProcess dest = pasted.get(new Point(Integer.parseInt(element.getAttribute("toX")),
                    Integer.parseInt(element.getAttribute("toY"))));
            if (source != null && dest != null) {
                ProcessConnection pc = readConnection(element, source, dest);
                if (!isLabelFree(null, pc.getName())) {
                    // A pasted pipe whose label is taken gets the prefix for its source type plus
                    // the first free number, as in makeUniqueName.
                    pc.setName(makeUniqueName(Connector.typePrefix(pc.getSourceType())));
                }
                link(pc);
            }
        }
        // The pasted block becomes the selection, from the given corner to the furthest pasted
        // cell. A paste that placed nothing leaves the selection and the changed flag as they
        // were.
        if (!pasted.isEmpty()) {
            setSelection(new Point(left, top), last);
            App.setDirty(true);
        }
    }

    /** The selection, or the process alone when it is not selected, as XML to drag. */
    public final StringTransferable createTransferable(UnitProcess up) {
        Point cell = findProcessPoint(up);
        // Dragging an unselected process first makes its cell the only selection, so it is dragged
        // alone. The grabbed cell is the process's own cell.
        if (!isInSelection(up)) {
            setSelection(cell, cell);
        }
        return new StringTransferable(selectionXml(cell));
    }

    /** Marks the selected processes while they are moved by dragging. */
    public final void setDragging(boolean moving) {
        // dropText reads this flag to move processes instead of copying them, so it must be set
        // before the drop reaches this panel. It is kept per panel, so a drop on another layout
        // always copies.
        dragging = moving;
        for (UnitProcess up : getSelectedProcesses()) {
            up.setHatched(moving);
        }
        repaint();
    }

    /**
     * Moves the selected processes so that the grabbed one lands in the target cell, when every
     * cell they land in is inside the grid and empty or theirs.
     */
    private void moveSelection(int dx, int dy) {
        LinkedList<UnitProcess> moving = getSelectedProcesses();
        // A zero offset or an empty selection changes nothing and does not mark the layout
        // changed.
        if (dx == 0 && dy == 0 || moving.isEmpty()) {
            return;
        }
        LinkedList<Point> cells = new LinkedList<Point>();
        for (UnitProcess up : moving) {
            Point cell = findProcessPoint(up);
            int x = cell.x + dx;
            int y = cell.y + dy;
            if (x < 0 || y < 0 || x >= columns || y >= rows
                    || unitProcesses[x][y] != null && !moving.contains(unitProcesses[x][y])) {
                return;
            }
            cells.add(cell);
        }
        // All old cells are cleared before any new cell is written. With processes at (1,1) and
        // (2,1) moved by dx 1, the process moving to (2,1) cannot be overwritten by the one
        // leaving it.
        for (Point cell : cells) {
            unitProcesses[cell.x][cell.y] = null;
        }
        for (int i = 0; i < moving.size(); i++) {
            unitProcesses[cells.get(i).x + dx][cells.get(i).y + dy] = moving.get(i);
            // updateLinks runs after each process is written to its new cell, so its connections
            // refer to the new position.
            moving.get(i).updateLinks();
        }
        // The selection moves by the same offset; setSelection clamps its corners to the grid.
        Point start = new Point(selectionStart.x + dx, selectionStart.y + dy);
        Point end = new Point(selectionEnd.x + dx, selectionEnd.y + dy);
        setSelection(start, end);
        updateLayout();
        repaint();
        App.setDirty(true);
    }

    /**
     * A drop of text on a cell: a process type from the palette adds that process there; processes
     * dragged on this layout move, and processes from another layout are copied.
     */
    final void dropText(String text, Point cell) throws Exception {
        // Text not starting with "<" is taken as a process type name, and the process is created
        // in the drop cell.
        if (!text.startsWith("<")) {
            addProcess(text.trim(), cell.x, cell.y);
            return;
        }
        Element root = parseXml(text);
        // The grabbed cell's offset is taken off the drop cell. A block grabbed at offset (1,2)
        // and dropped on (6,5) gets its corner at (5,3).
        int left = cell.x - Integer.parseInt(root.getAttribute("x"));
        int top = cell.y - Integer.parseInt(root.getAttribute("y"));
        if (dragging) {
            // For a move, the offset is the new corner minus the current selection corner: (5,3)
            // minus a corner at (3,2) moves by (2,1).
            moveSelection(left - selectionStart.x, top - selectionStart.y);
        } else if (left >= 0 && top >= 0) {
            pasteSelection(root, left, top);
        }
    }

    @Override
    public final void dragEnter(DropTargetDragEvent event) {
        dragOver(event);
    }

    @Override
    public final void dragOver(DropTargetDragEvent event) {
        // Only plain text can be dropped, which covers both type names and selection XML. Other
        // data is rejected while the drag is still over the panel.
        if (event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            event.acceptDrag(event.getDropAction());
        } else {
            event.rejectDrag();
        }
    }

    @Override
    public final void dropActionChanged(DropTargetDragEvent event) {
        dragOver(event);
    }

    @Override
    public final void dragExit(DropTargetEvent event) {
    }

    @Override
    public final void drop(DropTargetDropEvent event) {
        if (!event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            event.rejectDrop();
            return;
        }
        // The drop must be accepted before its data is read. dropComplete then reports success or
        // failure to the drag source.
        event.acceptDrop(event.getDropAction());
        try {
            String text = (String) event.getTransferable().getTransferData(DataFlavor.stringFlavor);
            dropText(text, toGridPoint(event.getLocation()));
            event.dropComplete(true);
        } catch (WatproException e) {
            event.dropComplete(false);
            JOptionPane.showMessageDialog(App.frame, e.getMessage(), Localization.translate("Demonstration Version"),
                    JOptionPane.WARNING_MESSAGE);
        } catch (Exception e) {
            event.dropComplete(false);
            e.printStackTrace();
        }
    }

    /** Scrolls to a process and draws a ripple over its cell, which ends selecting it. */
    public final void highlightProcess(UnitProcess up) {
        Point cell = findProcessPoint(up);
        if (cell == null) {
            return;
        }
        scrollRectToVisible(cellBounds(cell.x, cell.y));
        // getGraphics is null when the panel is not displayable; then the ripple is skipped but
        // the scroll has still happened.
        Graphics2D g = (Graphics2D) getGraphics();
        if (g != null) {
            RippleAnimation.start(new RippleAnimation(this), 35, g, cell);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals("TOGGLEGRID")) {
            showGrid = !showGrid;
        } else if (command.equals("TOGGLE_PROCESS_LABELS")) {
            showProcessLabels = !showProcessLabels;
        } else if (command.equals("TOGGLE_STREAM_LABELS")) {
            showStreamLabels = !showStreamLabels;
        } else if (command.equals("TOGGLECONNECT")) {
            showConnections = !showConnections;
        } else if (command.equals("CUT") || command.equals("COPY") || command.equals("PASTE") || command.equals("DELETE")) {
            // The frame's Edit commands act on the current layout, which is this one.
            App.frame.actionPerformed(new ActionEvent(this, event.getID(), command));
        } else if (command.equals("CLEAR")) {
            setSelection(null, null);
        } else if (command.equals("SELECT ALL")) {
            setSelection(new Point(0, 0), new Point(columns - 1, rows - 1));
        }
        // Every command repaints and updates the menus, including unknown ones and the forwarded
        // Edit commands.
        repaint();
        if (App.frame != null) {
            App.frame.updateMenuItems();
        }
    }

    //=======================================================================================
    // Painting
    //=======================================================================================

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The backdrop, with its pipes, is painted before the process components, so symbols cover
        // the pipe ends. paintChildren then puts labels over both.
        paintBackdrop((Graphics2D) g, true);
    }

    @Override
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);
        paintProcessDetails(this, (Graphics2D) g, computeGeometry());
    }

    /** Paints the whole layout, processes included, for a report image. */
    public final void paintLayout(Graphics2D g, boolean interactive) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        paintBackdrop(g, interactive);
        for (UnitProcess up : getProcesses()) {
            // Each process is painted into a graphics clipped and shifted to its own bounds, as
            // Swing would paint it as a child; this way the layout can go to an offscreen image.
            Graphics child = g.create(up.getX(), up.getY(), up.getWidth(), up.getHeight());
            up.paint(child);
            child.dispose();
        }
        paintProcessDetails(this, g, computeGeometry());
    }

    /** The grid, the selection and the hotspot colours, then the pipes. */
    private void paintBackdrop(Graphics2D g, boolean interactive) {
        // Lines run from index 1 to one before the end, so the outer border is never drawn. Each
        // line uses the same rounding as toPixelPoint, so grid lines fall on cell edges.
        if (interactive && showGrid) {
            g.setColor(gridColor);
            for (int x = 1; x < columns; x++) {
                int px = x * getWidth() / columns;
                g.drawLine(px, 0, px, getHeight());
            }
            for (int y = 1; y < rows; y++) {
                int py = y * getHeight() / rows;
                g.drawLine(0, py, getWidth(), py);
            }
        }
        if (interactive && selectionStart != null) {
            Point topLeft = toPixelPoint(selectionStart);
            Point bottomRight = toPixelPoint(new Point(selectionEnd.x + 1, selectionEnd.y + 1));
            g.setColor(selectionFill);
            g.fillRect(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
            Stroke old = g.getStroke();
            g.setStroke(selectionStroke);
            g.setColor(blueColor);
            // The outline is one pixel smaller than the fill so it lies inside the fill's last row
            // and column.
            g.drawRect(topLeft.x, topLeft.y, bottomRight.x - topLeft.x - 1, bottomRight.y - topLeft.y - 1);
            g.setStroke(old);
        }
        // Hotspot colours show only for a solved layout with the hotspot panel open. The frame
        // picks the variable to show, or null for none, and each process's cell is filled with the
        // colour it gives; a null colour leaves the cell blank.
        if (isSolved() && App.frame != null && App.frame.isHotspotPanelVisible()) {
            HotspotVariable hotspot = App.frame.filterHotspots(hotspots);
            if (hotspot != null) {
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        Color color = unitProcesses[x][y] == null ? null : hotspot.colorFor(unitProcesses[x][y]);
                        if (color != null) {
                            g.setColor(color);
                            g.fill(cellBounds(x, y));
                        }
                    }
                }
            }
        }
        paintConnections(this, g, computeGeometry());
    }

    /**
     * Draws every pipe: along its stored route, fitted to the processes where they are now, or else
     * along an automatic route through the middle between its ends. Each drawn route is kept for
     * hovering and dragging.
     */
    static void paintConnections(PlantPanel panel, Graphics2D g, Extent extent) {
        panel.drawnRoutes.clear();
        Dimension size = panel.getSize();
        LinkedList<UnitProcess> processes = panel.getProcesses();
        for (UnitProcess up : processes) {
            // Every process lays out its connectors before any pipe is drawn, so both ends of a
            // pipe are in their current places.
            up.layoutLinks(size, panel.columns, panel.rows);
        }
        for (UnitProcess up : processes) {
            // Every connection is in its destination's input list, so walking input links draws
            // each pipe once.
            for (Object link : up.getInputLinks()) {
                ProcessConnection pc = (ProcessConnection) link;
                // A stored route is used when the connection has one. Otherwise the route is
                // computed from the current ends, and a null route means the pipe is not drawn.
                PipeRoute route = pc.hasDrawer() ? pc.getDrawer() : autoRoute(panel, pc);
                if (route != null) {
                    route.drawRoute(g);
                    panel.drawnRoutes.add(route);
                }
            }
        }
    }

    private static PipeRoute autoRoute(PlantPanel panel, ProcessConnection pc) {
        UnitProcess source = pc.getSource();
        UnitProcess dest = pc.getDest();
        // Connection points come in the process's own coordinates and are converted to panel
        // coordinates below. A missing port on either end gives no route.
        Point start = source.findConnectionPoint(true, pc.getSourceType(), pc.getSourcePortIndex(), source.getWidth(),
                source.getHeight());
        Point end = dest.findConnectionPoint(false, pc.getDestType(), pc.getDestPortIndex(), dest.getWidth(),
                dest.getHeight());
        if (start == null || end == null) {
            return null;
        }
        start = SwingUtilities.convertPoint(source, start, panel);
        end = SwingUtilities.convertPoint(dest, end, panel);
        // From (100,50) to (300,120), the middle is 200, so the path goes (100,50) → (200,50) →
        // (200,120) → (300,120).
        int middle = (start.x + end.x) / 2;
        PipeRoute route = new PipeRoute(pc, start.x, start.y);
        route.extendTo(middle, start.y);
        route.extendTo(middle, end.y);
        route.extendTo(end.x, end.y);
        route.finish();
        return route;
    }

    /** The process names under the processes and the stream labels at their outputs. */
    static void paintProcessDetails(PlantPanel panel, Graphics2D g, Extent extent) {
        // Loops start at the first visible cell and skip processes whose top-left is beyond the
        // visible area, so off-screen labels left of or above the view are not drawn.
        for (int x = extent.left; x < panel.columns; x++) {
            for (int y = extent.top; y < panel.rows; y++) {
                UnitProcess up = panel.unitProcesses[x][y];
                if (up == null || up.getX() > extent.maxX || up.getY() > extent.maxY) {
                    continue;
                }
                if (showProcessLabels) {
                    g.setFont(Settings.processFont);
                    g.setColor(Color.black);
                    FontMetrics metrics = g.getFontMetrics();
                    String name = up.getShortName();
                    // The name is centred under the symbol, with its baseline one ascent below the
                    // symbol's bottom edge, so its top meets the edge.
                    g.drawString(name, up.getX() + (up.getWidth() - metrics.stringWidth(name)) / 2,
                            up.getY() + up.getHeight() + metrics.getAscent());
                }
                if (showStreamLabels) {
                    g.setFont(Settings.streamFont);
                    // The process paints its stream labels in its own coordinates. The translate
                    // is undone right after so the next process starts from panel coordinates.
                    g.translate(up.getX(), up.getY());
                    up.paintConnections(g, up.getWidth(), up.getHeight());
                    g.translate(-up.getX(), -up.getY());
                }
            }
        }
    }

    /** Redraws the labels that a pipe drawn over them may have hidden. */
    static void repaintHover(PlantPanel panel, Graphics2D g) {
        paintProcessDetails(panel, g, panel.computeGeometry());
    }

    /** The preview line of a new pipe; drawn twice in XOR mode, it is erased. */
    static void drawDragLine(PlantPanel panel, Graphics2D g, int x1, int y1, int x2, int y2) {
        g.setColor(blueColor);
        Stroke old = g.getStroke();
        // The previous stroke is restored so later drawing on the same graphics is not dashed.
        g.setStroke(dashedStroke);
        g.drawLine(x1, y1, x2, y2);
        g.setStroke(old);
    }

    /**
     * While a drag is on or beyond the edge of the view, the view scrolls towards it and the drag's
     * preview is not drawn.
     */
    static boolean shouldCancelDrag(PlantPanel panel, MouseEvent event) {
        // Outside a JViewport there is nothing to scroll, so the drag always goes on.
        if (!(panel.getParent() instanceof JViewport)) {
            return false;
        }
        JViewport viewport = (JViewport) panel.getParent();
        Point point = SwingUtilities.convertPoint(panel, event.getPoint(), viewport);
        // Points on the edge count as outside, so holding the mouse at the border keeps scrolling.
        if (point.x <= 0 || point.y <= 0 || point.x >= viewport.getWidth() || point.y >= viewport.getHeight()) {
            panel.autoScroller.start(point);
            return true;
        }
        panel.autoScroller.stop();
        return false;
    }

    //=======================================================================================
    // Solution
    //=======================================================================================

    /** True once the layout has been calculated and nothing has changed since. */
    public final boolean isSolved() {
        return solution != null;
    }

    /** Keeps the result of a calculation, null when it failed; called from the solver's thread. */
    public final void setSolution(SolverRunner result) {
        // The field is set on the caller's thread; only the repaint is handed to the event thread.
        solution = result;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                repaint();
            }
        });
    }

    /** Drops the result of the last calculation. */
    public final void clearSolution() {
        solution = null;
        repaint();
    }

    /**
     * Lists every process's missing connections; with showOk, also says when there are none.
     * Returns true when there are none.
     */
    public final boolean checkConnections(boolean showOk) {
        // Each process adds its own problems to the list. The list is shown in a scrollable 400 by
        // 200 box.
        ArrayList errors = new ArrayList();
        for (UnitProcess up : getProcesses()) {
            up.validate(errors);
        }
        if (!errors.isEmpty()) {
            JScrollPane list = new JScrollPane(new JList(errors.toArray()));
            list.setPreferredSize(new Dimension(400, 200));
            JOptionPane.showMessageDialog(App.frame, list, Localization.translate("Check Connections"),
                    JOptionPane.ERROR_MESSAGE);
        } else if (showOk) {
            JOptionPane.showMessageDialog(App.frame, Localization.translate("All connections are complete."),
                    Localization.translate("Check Connections"), JOptionPane.INFORMATION_MESSAGE);
        }
        return errors.isEmpty();
    }

    /**
     * Readies the layout for the solver: it must hold processes and every connection must be
     * made; then linked processes take their master's data and split fractions sum to one.
     */
    public final boolean rebuildConnections() {
        // isEmpty is tested first, so an empty layout fails without showing a dialog. Missing
        // connections show the error list and stop the rebuild.
        if (isEmpty() || !checkConnections(false)) {
            return false;
        }
        for (UnitProcess up : getProcesses()) {
            // Each process takes its master's data before its split fractions are normalised.
            up.syncLinked();
            up.normalizeFractions();
        }
        return true;
    }

    /** Shows changed results. */
    public final void updateDisplay() {
        repaint();
        App.frame.refreshCurrentLayout();
    }

    //=======================================================================================
    // Hotspots, quick adjust and site data
    //=======================================================================================

    public final HotspotVariable[] getHotspots() {
        return hotspots;
    }

    public final void resetHotspots() {
        // Replaces the array with fresh hotspots; values loaded or set before are lost.
        hotspots = ProcessValues.createLimits();
    }

    public final VariableListPanel getQuickAdjust() {
        return quickAdjust;
    }

    /** Unpins a variable of a process from the quick-adjust list. */
    public final void unpinVariable(Object process, String key) {
        // Marks the layout changed even when nothing was pinned.
        quickAdjust.removeVariable(process, key);
        App.setDirty(true);
    }

    /** Pins a variable of a process to the quick-adjust list, showing the list when asked. */
    public final void pinVariable(UnitProcess process, String key, boolean show) {
        quickAdjust.insertVariable(process, key);
        if (show) {
            App.frame.showQuickAdjustPanel();
        }
        App.setDirty(true);
    }

    public final EffluentStandards getEffluentStandards() {
        return effluentStandards;
    }

    public final RateConstants getRateConstants() {
        return rateConstants;
    }

    public final ChlorineCalibration getChlorineCalibration() {
        return chlorineCalibration;
    }

    public final ChlorineDioxideModel getChlorineDioxideModel() {
        return chlorineDioxideModel;
    }

    public final void showSiteProperties() {
        new EffluentLimitsDialog(effluentStandards).showDialog();
        // The current layout is refreshed after the dialog, so new limits show at once.
        App.frame.refreshCurrentLayout();
    }

    public final void showDbpWindow() {
        new DbpFormationCalibration(rateConstants).showDialog();
    }

    public final void showChlorineWindow() {
        new CalibrationDialog(chlorineCalibration).showDialog();
    }

    public final void showClo2Window() {
        new ChlorineDioxideCalibration(chlorineDioxideModel).showDialog();
    }

    //=======================================================================================
    // Layout file
    //=======================================================================================

    private static Document newDocument() {
        try {
            // Configuration failures become an unchecked IllegalStateException, since callers
            // cannot recover from them.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A Process element with the process's cell relative to the origin. */
    private void writeProcess(Document doc, Element parent, UnitProcess up, Point origin) {
        Point cell = findProcessPoint(up);
        Element element = doc.createElement("Process");
        // The cell is stored relative to the origin: (0,0) for a layout file, the selection corner
        // for a copy.
        element.setAttribute("x", Integer.toString(cell.x - origin.x));
        element.setAttribute("y", Integer.toString(cell.y - origin.y));
        up.saveToXml(doc, element);
        parent.appendChild(element);
    }

    /** A Connection element, its ends' cells relative to the origin, with its route if asked. */
    private void writeConnection(Document doc, Element parent, ProcessConnection pc, Point origin, boolean route) {
        Point from = findProcessPoint(pc.getSource());
        Point to = findProcessPoint(pc.getDest());
        Element element = doc.createElement("Connection");
        element.setAttribute("name", pc.getName());
        // Double.toString and Double.parseDouble in readConnection give back exactly the same
        // ratio.
        element.setAttribute("ratio", Double.toString(pc.getRatio()));
        element.setAttribute("fromX", Integer.toString(from.x - origin.x));
        element.setAttribute("fromY", Integer.toString(from.y - origin.y));
        element.setAttribute("fromType", Integer.toString(pc.getSourceType()));
        element.setAttribute("fromIndex", Integer.toString(pc.getSourcePortIndex()));
        element.setAttribute("toX", Integer.toString(to.x - origin.x));
        element.setAttribute("toY", Integer.toString(to.y - origin.y));
        element.setAttribute("toType", Integer.toString(pc.getDestType()));
        element.setAttribute("toIndex", Integer.toString(pc.getDestPortIndex()));
        // The stored route is written only when asked, as for the layout file. Copies leave it
        // out, so pasted pipes are routed automatically.
        if (route && pc.hasDrawer()) {
            element.setAttribute("route", pc.getDrawer().toString());
        }
        parent.appendChild(element);
    }

    private static ProcessConnection readConnection(Element element, UnitProcess source, UnitProcess dest) {
        // Builds a connection with its ports and ratio but does not link it; link must follow for
        // the processes to know it.
        ProcessConnection pc = new ProcessConnection(source, Integer.parseInt(element.getAttribute("fromType")),
                Integer.parseInt(element.getAttribute("fromIndex")), dest,
                Integer.parseInt(element.getAttribute("toType")), Integer.parseInt(element.getAttribute("toIndex")),
                Double.parseDouble(element.getAttribute("ratio")));
        pc.setName(element.getAttribute("name"));
        return pc;
    }

    private static void link(ProcessConnection pc) {
        // The destination gets the link only when the source accepts it, so a refused link is
        // never half made.
        if (pc.getSource().addOutputLink(pc)) {
            pc.getDest().addInputLink(pc);
        }
    }

    /** The root element of processes copied or dragged as XML. */
    private static Element parseXml(String xml) throws Exception {
        // Parser failures reach the caller as checked exceptions; drop prints them.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                .getDocumentElement();
    }

    /** The first child element of a name, or null. */
    private static Element child(Element parent, String name) {
        // peekFirst gives null on an empty list, so a missing element gives null rather than an
        // exception.
        return children(parent, name).peekFirst();
    }

    /** The child elements of a name. */
    private static LinkedList<Element> children(Element parent, String name) {
        LinkedList<Element> list = new LinkedList<Element>();
        // Only direct children are searched. pasteSelection uses getElementsByTagName, which also
        // finds nested elements.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                list.add((Element) node);
            }
        }
        return list;
    }

    /** Writes the layout into its Grid element. */
    public final void writeXml(Document doc, Element grid) {
        grid.setAttribute("name", layoutName);
        grid.setAttribute("columns", Integer.toString(columns));
        grid.setAttribute("rows", Integer.toString(rows));
        // A (0,0) origin makes every saved cell absolute, which loadFromXml passes straight to
        // getProcessAt.
        Point origin = new Point(0, 0);
        LinkedList<UnitProcess> processes = getProcesses();
        for (UnitProcess up : processes) {
            writeProcess(doc, grid, up, origin);
        }
        // Connections are written after all processes, and each once from its source's outputs,
        // with routes included.
        for (UnitProcess up : processes) {
            for (Object link : up.getOutputLinks()) {
                writeConnection(doc, grid, (ProcessConnection) link, origin, true);
            }
        }
        // Hotspots are written in array order, one child each, since loadFromXml matches them by
        // position.
        Element element = doc.createElement("Hotspots");
        for (HotspotVariable hotspot : hotspots) {
            Element child = doc.createElement("Hotspot");
            hotspot.writeXml(doc, child);
            element.appendChild(child);
        }
        grid.appendChild(element);
        element = doc.createElement("QuickAdjust");
        quickAdjust.saveVariables(doc, element);
        grid.appendChild(element);
        writeSiteData(doc, grid, "EffluentStandards", effluentStandards);
        writeSiteData(doc, grid, "RateConstants", rateConstants);
        writeSiteData(doc, grid, "ChlorineCalibration", chlorineCalibration);
        writeSiteData(doc, grid, "ChlorineDioxideModel", chlorineDioxideModel);
    }

    private static void writeSiteData(Document doc, Element grid, String name, ProcessVariables data) {
        Element element = doc.createElement(name);
        data.writeXml(doc, element);
        grid.appendChild(element);
    }

    /**
     * Reads the layout from its Grid element, as writeXml wrote it. Loading does not mark the
     * layout changed. What cannot be read is added to the log.
     */
    public final void loadFromXml(Element grid, float version, LinkedList log) throws WatproException {
        layoutName = grid.getAttribute("name");
        if (grid.hasAttribute("columns")) {
            // Without a columns attribute the grid keeps its current size. A file size smaller
            // than the saved processes puts those processes outside the grid, and they are logged
            // below.
            resizeGrid(Integer.parseInt(grid.getAttribute("columns")), Integer.parseInt(grid.getAttribute("rows")));
        }
        for (Element element : children(grid, "Process")) {
            int x = Integer.parseInt(element.getAttribute("x"));
            int y = Integer.parseInt(element.getAttribute("y"));
            UnitProcess up = null;
            // A process is loaded only into an empty cell inside the grid; anything else is logged
            // rather than placed.
            if (x >= 0 && y >= 0 && x < columns && y < rows && unitProcesses[x][y] == null) {
                up = UnitProcess.load(this, element, version, getProcesses());
            }
            if (up == null) {
                // The log entry names the element's cryptic attribute.
                log.add(Localization.translate("A process could not be loaded:") + " " + element.getAttribute("cryptic"));
            } else {
                place(up, x, y);
            }
        }
        for (Element element : children(grid, "Connection")) {
            UnitProcess source = getProcessAt(Integer.parseInt(element.getAttribute("fromX")),
                    Integer.parseInt(element.getAttribute("fromY")));
            UnitProcess dest = getProcessAt(Integer.parseInt(element.getAttribute("toX")),
                    Integer.parseInt(element.getAttribute("toY")));
            // A pipe whose end failed to load is logged by name and skipped.
            if (source == null || dest == null) {
                log.add(Localization.translate("A connection could not be loaded:") + " " + element.getAttribute("name"));
                continue;
            }
            ProcessConnection pc = readConnection(element, source, dest);
            // A saved route becomes the connection's drawer, so paintConnections draws it instead
            // of the automatic one.
            if (element.hasAttribute("route")) {
                pc.createDrawer(element.getAttribute("route"));
            }
            link(pc);
        }
        Element element = child(grid, "Hotspots");
        if (element != null) {
            LinkedList<Element> list = children(element, "Hotspot");
            // Entries beyond either the file's count or the array's length are ignored; unmatched
            // hotspots keep their defaults.
            for (int i = 0; i < list.size() && i < hotspots.length; i++) {
                hotspots[i].readXml(list.get(i));
            }
        }
        element = child(grid, "QuickAdjust");
        if (element != null) {
            for (Element variable : children(element, "Variable")) {
                // An entry is either a label or a variable. A variable with a negative x belongs
                // to the layout itself, and is added with this panel as its owner.
                if (variable.hasAttribute("label")) {
                    quickAdjust.addLabel(variable.getAttribute("label"));
                } else {
                    int x = Integer.parseInt(variable.getAttribute("x"));
                    if (x < 0) {
                        quickAdjust.addVariable(this, variable.getAttribute("cryptic"));
                    } else {
                        // Other variables are pinned to the process in the saved cell, and the key
                        // comes from the cryptic attribute.
                        quickAdjust.insertVariable(getProcessAt(x, Integer.parseInt(variable.getAttribute("y"))),
                                variable.getAttribute("cryptic"));
                    }
                }
            }
        }
        readSiteData(grid, "EffluentStandards", effluentStandards);
        readSiteData(grid, "RateConstants", rateConstants);
        readSiteData(grid, "ChlorineCalibration", chlorineCalibration);
        readSiteData(grid, "ChlorineDioxideModel", chlorineDioxideModel);
        // No call marks the layout changed, so loading leaves the changed flag as it was.
        updateLayout();
        repaint();
    }

    private static void readSiteData(Element grid, String name, ProcessVariables data) {
        Element element = child(grid, name);
        if (element != null) {
            data.readXml(element);
        }
    }

    /** A copy of this layout under another name. */
    public final PlantPanel duplicate(String name) throws WatproException {
        // The copy is a full round trip through the layout XML, so it has the same processes,
        // pipes, routes, hotspots, quick-adjust list and site data, but no solution.
        Element grid = newDocument().createElement("Grid");
        writeXml(grid.getOwnerDocument(), grid);
        PlantPanel copy = new PlantPanel(name);
        // Loads with the running version number; anything that cannot be read goes to a log that
        // is then dropped.
        copy.loadFromXml(grid, App.getVersionNumber(), new LinkedList());
        copy.setLayoutName(name);
        return copy;
    }
}
