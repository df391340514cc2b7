/*
 * A JPanel with a selected flag that is shown as a highlight background; deselecting restores the
 * look and feel's Panel.background colour.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.UIManager;

class SelectablePanel extends JPanel {

    private static final Color highlightColor = new Color(225, 225, 255);
    private boolean selected = false;
    
    public void setSelected (boolean sel) {
        selected = sel;
        if (sel) setBackground(highlightColor);
        else {
            setBackground(UIManager.getColor("Panel.background"));
        }
    }
    
    public boolean isSelected () { return selected; }
    
}
