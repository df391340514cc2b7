package com.calnovia.watpro.main;

import com.calnovia.watpro.main.calibration.ChlorineCalibration;
import com.calnovia.watpro.main.calibration.ChlorineDioxideModel;
import com.calnovia.watpro.main.calibration.RateConstants;
import com.calnovia.watpro.main.hotspot.HotspotVariable;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.quickadjust.VariableListPanel;
import com.calnovia.watpro.main.solver.SolverRunner;
import com.calnovia.watpro.utils.StringTransferable;
import com.calnovia.watpro.utils.WatproException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** SKELETON */
public class PlantPanel extends JPanel implements ActionListener {
    static boolean showGrid = true, showProcessLabels = true, showStreamLabels = true, showConnections = true;
    static Cursor flowType2Cursor, flowType4Cursor, flowType5Cursor, defaultFlowCursor, connectAcceptCursor, doNotEnterCursor;
    static Color blueColor;
    static Stroke dashedStroke, selectionStroke;

    public UnitProcess[][] unitProcesses;
    int columns, rows;
    DragState pendingProcess;
    PipeRoute hoveredConnector;
    ScrollTimerListener mouseHandler;
    List<PipeRoute> drawnConnectors;
    Point selectionStart, selectionEnd;

    public PlantPanel(String layoutName) { }

    public static boolean getShowGrid() { return showGrid; }
    public static void setShowGrid(boolean b) { showGrid = b; }
    public static boolean getShowProcessLabels() { return showProcessLabels; }
    public static void setShowProcessLabels(boolean b) { showProcessLabels = b; }
    public static boolean getShowStreamLabels() { return showStreamLabels; }
    public static void setShowStreamLabels(boolean b) { showStreamLabels = b; }
    public static boolean getShowConnections() { return showConnections; }
    public static void setShowConnections(boolean b) { showConnections = b; }
    static void doNothing() { }

    static UnitProcess findProcessAt(PlantPanel p, Point pt) { return null; }
    static void paintProcessDetails(PlantPanel p, Graphics2D g, Extent e) { }
    static void paintConnections(PlantPanel p, Graphics2D g, Extent e) { }
    static void repaintHover(PlantPanel p, Graphics2D g) { }
    static boolean shouldCancelDrag(PlantPanel p, MouseEvent e) { return false; }
    static void drawDragLine(PlantPanel p, Graphics2D g, int x1, int y1, int x2, int y2) { }

    public String getLayoutName() { return null; }
    public void setLayoutName(String s) { }
    public int getColumns() { return columns; }
    public int getRows() { return rows; }
    public LinkedList<UnitProcess> getProcesses() { return null; }
    public UnitProcess[] getProcessesOfClass(Class c) { return null; }
    public UnitProcess getProcessAt(int x, int y) { return null; }
    public Point findProcessPoint(UnitProcess up) { return null; }
    public UnitProcess addProcess(String type, int x, int y) { return null; }
    public void removeProcess(UnitProcess up) { }
    public boolean isEmpty() { return true; }
    public boolean isNameUsed(String s) { return false; }
    public boolean isNameUsedByOther(String s, UnitProcess up) { return false; }
    public String makeUniqueName(String prefix) { return null; }
    public boolean isLabelFree(LinkedList excluded, String label) { return true; }
    public void resizeGrid(int c, int r) { }
    public void fitToProcesses() { }
    public Rectangle getProcessBounds() { return null; }
    public void showResizeDialog() { }
    void updateLayout() { }
    Extent computeGeometry() { return null; }
    public Point toGridPoint(Point p) { return null; }
    public Point toPixelPoint(Point p) { return null; }

    public void setSelection(Point a, Point b) { }
    public Point getSelectionStart() { return selectionStart; }
    public Point getSelectionEnd() { return selectionEnd; }
    public boolean isInSelection(UnitProcess up) { return false; }
    public void startSelection() { }
    public void stopSelection() { }
    public StringTransferable copySelectionAsXml() { return null; }
    public void pasteFromXml(String s) throws Exception { }
    public void deleteSelection() { }
    public StringTransferable createTransferable(UnitProcess up) { return null; }
    public void setDragging(boolean b) { }
    public void highlightProcess(UnitProcess up) { }
    public void actionPerformed(ActionEvent e) { }

    public boolean hasSelectedItem() { return false; }
    public void setSelectedItem(SolverRunner r) { }
    public void clearSelectedItem() { }
    public void checkConnections(boolean showOk) { }
    public boolean rebuildConnections() { return false; }
    public void updateDisplay() { }
    public void paintLayout(Graphics2D g, boolean interactive) { }

    public HotspotVariable[] getHotspots() { return null; }
    public void resetHotspots() { }
    public VariableListPanel getQuickAdjust() { return null; }
    public void recordChange(Object process, String key) { }
    public void recordChangeAndRefresh(UnitProcess up, String key, boolean show) { }
    public EffluentStandards getEffluentStandards() { return null; }
    public EffluentStandards getSiteProperties() { return null; }
    public RateConstants getRateConstants() { return null; }
    public ChlorineCalibration getChlorineCalibration() { return null; }
    public ChlorineDioxideModel getChlorineDioxideModel() { return null; }
    public void showSiteProperties() { }
    public void showDbpWindow() { }
    public void showChlorineWindow() { }
    public void showClo2Window() { }
    public void resetUnits() { }
    public void collectWarnings(LinkedList list) { }
    public PlantPanel duplicate(String name) throws WatproException { return null; }
    public void writeXml(Document doc, Element e) { }
    public void loadFromXml(Element e, float version, LinkedList log) throws WatproException { }
}
