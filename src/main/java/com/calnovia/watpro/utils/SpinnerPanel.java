/*
 * Two small stacked arrow buttons sharing one ActionListener, laid out by SpinnerLayout, which
 * reads the two button fields directly. The down button starts disabled, and callers switch each
 * button with setUpEnabled and setDownEnabled.
 */
package com.calnovia.watpro.utils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Compact panel with two tiny buttons (up and down) stacked vertically.
 * Both buttons report their clicks to the given ActionListener.
 */
public final class SpinnerPanel extends JPanel
{
    /**
     * Package-visible so SpinnerLayout can position the buttons.
     */
    JButton upButton;
    JButton downButton;
    
    public SpinnerPanel(final ActionListener actionListener) {
        // 9x20 preferred size fits two 6x12 buttons placed at y 2 and 14.
        this.setPreferredSize(new Dimension(9, 20));
        (upButton = new SpinnerUpButton(this)).setRequestFocusEnabled(false);
        upButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        upButton.setFocusPainted(false);
        upButton.setBorderPainted(false);
        this.upButton.addActionListener(actionListener);
        (downButton = new SpinnerDownButton(this)).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        downButton.setFocusPainted(false);
        downButton.setBorderPainted(false);
        downButton.setRequestFocusEnabled(false);
        // Both buttons share the one listener; it can tell them apart by the event source.
        this.downButton.addActionListener(actionListener);
        this.setLayout(new SpinnerLayout(this));
        this.add(this.upButton);
        this.add(this.downButton);
        // Starts with only the up button usable.
        this.setDownEnabled(false);
    }
    
    public final void setDownEnabled(final boolean b) {
        this.downButton.setEnabled(b);
    }
    
    public final void setUpEnabled(final boolean b) {
        this.upButton.setEnabled(b);
    }
}
