/*
 * Panel that fills its area with one colour.
 */
package com.calnovia.watpro.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A simple panel that displays a solid color.
 */
public final class ColorPanel extends JPanel
{
    /**
     * Black until a colour is given.
     */
    private Color color = Color.black;
    
    public ColorPanel() {
    }
    
    public ColorPanel(final Color color) {
        this.color = color;
    }
    
    @Override
    public final void paintComponent(final Graphics g) {
        final Dimension size = this.getSize();
        g.setColor(this.color);
        // Leaves a one-pixel margin: a 50x20 panel is filled from (1,1) over 48x18.
        g.fillRect(1, 1, size.width - 2, size.height - 2);
    }
    
    /**
     * Does not repaint, so the new colour shows on the next paint.
     */
    public final void setColor(final Color color) {
        this.color = color;
    }
}
