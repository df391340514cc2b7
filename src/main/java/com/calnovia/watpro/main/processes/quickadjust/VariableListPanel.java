/*
 * A vertical list of process-variable rows and text labels that ends in one vertical glue
 * component. Every insertion keeps the glue last, and several loops skip it by stopping at
 * getComponentCount()-1. Rows are added, removed, refreshed and updated by owner and variable
 * name. saveVariables writes the list in order as Variable elements. The panel is its own drop
 * target, so rows can be reordered by local drag and drop.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.processes.UnitProcess;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VariableListPanel extends JPanel implements DropTargetListener {
        
    public VariableListPanel () {
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(new EmptyBorder(5, 5, 5, 5));
        
        // trailing glue; rows and labels are always inserted before it
        add(Box.createVerticalGlue());
        
        // The DropTarget registers this panel as its own listener; only drop does any work, and
        // the drag callbacks are empty.
        new DropTarget(this, this);
    
    }
    
    /**
     * Each ProcessRow rereads its variable; labels are skipped by the type check, and the glue by
     * the loop bound.
     */
    public final void refreshRows () {
        for (int i = 0; i < getComponentCount()-1; i++) {
            Component c = getComponent(i);
            if (c instanceof ProcessRow) {
                ProcessRow r = (ProcessRow)c;
                r.refreshValue();
            }
        }
    }
    
    /**
     * Returns true at the first row whose reference matches owner and prop; addVariable and
     * insertVariable pass a null owner for PlantPanel variables.
     */
    public final boolean hasBinding (Object owner, Object prop) {
        for (int i = 0; i < getComponentCount()-1; i++) {
            Component comp = getComponent(i);
            if (comp instanceof ProcessRow) {
                ProcessRow row = (ProcessRow)comp;
                ProcessReference bindTest = row.getBinding();
                if (bindTest.matches(owner, prop)) return true;
            }
        }
        return false;
    }
    
    /**
     * Identity search over all children, glue included; returns -1 for null or for a component
     * that is not a direct child, such as the panel itself, which getComponentAt can return.
     */
    final int indexOfRow (Component c) {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] == c) return i;
        }
        return -1;
    }
    
    public final void addLabel (String label) {
        // Inserting at count-1 puts the label just before the glue; e.g. with two rows and the
        // glue (count 3), the label takes index 2 and the glue moves to 3.
        insertLabel(label, getComponentCount()-1);
    }
    
    public final void insertLabel (String label, int loc) {
        QuickAdjustItem newComponent = new QuickAdjustItem(label);
        // Width is capped at 500 and height at the preferred height, so BoxLayout does not stretch
        // the item vertically.
        newComponent.setMaximumSize(new Dimension(500, newComponent.getPreferredSize().height));
        add(newComponent, loc);
        validate();
        repaint();
    }
    
    public final void addVariable (PlantPanel grid, String prop) {
        
        try {
            // Duplicates are checked against a null owner; an ImportException from ProcessRow is
            // swallowed, leaving the list unchanged.
            if (!hasBinding(null, prop)) {
               ProcessReference newBinding
                  = new ProcessReference(grid, prop);
                ProcessRow newEntry = new ProcessRow(newBinding);
                newEntry.setMaximumSize(new Dimension(500, newEntry.getPreferredSize().height));
                add(newEntry, getComponentCount()-1);
                validate();
                repaint();
            }
        }
        catch (ImportException ie) {}
    }
    
    public final void insertVariable (Object owner, Object prop) {
        
        try {
            ProcessRow newEntry = null;
            // PlantPanel owners are checked against a null owner as in addVariable, and
            // UnitProcess owners against themselves. Any other owner adds nothing, and prop must
            // be a String.
            if ((owner instanceof PlantPanel) && !hasBinding(null, prop)) {
                ProcessReference newBinding = new ProcessReference((PlantPanel)owner, (String)prop);
                newEntry = new ProcessRow(newBinding);
            } else if (!hasBinding(owner, prop) && owner instanceof UnitProcess) {
                ProcessReference newBinding = new ProcessReference((UnitProcess)owner, (String)prop);
                newEntry = new ProcessRow(newBinding);
            }
            if (newEntry != null) {
                newEntry.setMaximumSize(new Dimension(500, newEntry.getPreferredSize().height));
                add(newEntry, getComponentCount()-1);
                validate();
                repaint();
            }
        }
        catch (ImportException ie) {}
    }
    
    public final void removeVariable (Object owner, Object prop) {
        
        // Walks backwards from the last item before the glue, so removing index i leaves the
        // indexes still to be visited unchanged.
        for (int i = getComponentCount()-1-1; i >= 0; i--) {
            Component c = getComponent(i);            
            if (c instanceof ProcessRow) {
                ProcessRow row = (ProcessRow)c;
                ProcessReference bindTest = row.getBinding();
                // With a null prop, every row owned by owner is removed. Otherwise the loop stops
                // after the first match.
                if (prop == null && bindTest.getProcess() == owner) {
                    remove(i);
                } else if (bindTest.matches(owner, prop)) {
                    remove(i);
                    break;
                }
            }
        }
        validate();
        repaint();
    }
    
    final boolean updateValue (String processTag, String varKey, double value, String unit)
    {
        // Checks every child, glue included, and applies the value only to the first matching row;
        // false means no row has that tag and key.
        for (Component c : getComponents()) {
            if (c instanceof ProcessRow) {
                ProcessRow row = (ProcessRow)c;
                if (row.matches(processTag, varKey)) {
                    row.applyValue(value, unit);
                    return true;
                }
            }
        }
        return false;
    }
    
    public final void saveVariables (Document doc, Element parent) {
        
        for (int i = 0; i < getComponentCount()-1; i++) {
            Component c = getComponent(i);
            // One Variable element is appended per item before the glue, in display order. Rows
            // get cryptic plus x and y, labels get label, and any other component gets an element
            // with no attributes.
            Element e = doc.createElement("Variable");
            if (c instanceof ProcessRow) {
                ProcessRow row = (ProcessRow)c;
                ProcessReference ref = row.getBinding();
                e.setAttribute("cryptic", ref.getName());
                Object w = ref.getProcess();
                // A reference without a process is stored at -1, -1; otherwise x and y are the
                // process position found in its own diagram.
                if (w == null) {
                    e.setAttribute("x", Integer.toString(-1));
                    e.setAttribute("y", Integer.toString(-1));
                } else if (w instanceof UnitProcess) {
                    UnitProcess process = (UnitProcess)w;
                    PlantPanel grid = process.getDiagram();
                    Point loc = grid.findProcessPoint(process);
                    e.setAttribute("x", Integer.toString(loc.x));
                    e.setAttribute("y", Integer.toString(loc.y));
                }
            } else if (c instanceof QuickAdjustItem) {
                QuickAdjustItem label = (QuickAdjustItem)c;
                e.setAttribute("label", label.getText());
            }
            parent.appendChild(e);
        }
    }
    
    @Override public void dragEnter (DropTargetDragEvent arg0) {}
    @Override public void dragOver (DropTargetDragEvent arg0) {}
    @Override public void dropActionChanged (DropTargetDragEvent arg0) {}
    @Override public void dragExit (DropTargetEvent arg0) {}
    
    @Override
    public void drop (DropTargetDropEvent event)
    {
        try {
            // The drop is accepted before its content is checked; every path that does not reorder
            // ends with dropComplete(false) below.
            event.acceptDrop(DnDConstants.ACTION_MOVE);
            if (event.isLocalTransfer()) {
                Transferable t = event.getTransferable();
                // Only the first flavor is read, and an Integer payload is taken as the index of
                // the dragged child in this panel.
                DataFlavor flav = t.getTransferDataFlavors()[0];
                Object o = t.getTransferData(flav);
                if (o instanceof Integer) {
                    Point loc = event.getLocation();
                    int dropIndex = indexOfRow(getComponentAt(loc));
                    // Landing on the glue counts as no target; in that case, a point below the
                    // bottom of the last item before the glue moves the source to that last
                    // position.
                    if (dropIndex == getComponentCount()-1) dropIndex = -1;
                    if (dropIndex == -1) {
                        Rectangle r = getComponent(getComponentCount()-1-1).getBounds();
                        if (loc.y >= r.y+r.height) dropIndex = getComponentCount()-1-1;
                    }
                    if (dropIndex >= 0) {
                        Component source = getComponent(((Integer)o));
                        // Container.add first removes a component from its current parent, so the
                        // index applies to the shortened list: with A, B, C and the glue, dropping
                        // A on C gives B, C, A, and dropping C on A gives C, A, B.
                        add(source, dropIndex);
                        validate();
                        source.requestFocus();
                        event.dropComplete(true);
                        App.setDirty(true);
                        return;
                    }
                }
            }
        }
        catch (UnsupportedFlavorException ex) {
            Logger.getLogger(VariableListPanel.class.getName()).
            log(Level.SEVERE, null, ex);
        }
        catch (IOException ioe) {
            Logger.getLogger(VariableListPanel.class.getName()).
            log(Level.SEVERE, null, ioe);
        }
        event.dropComplete(false);
        
    }
}
