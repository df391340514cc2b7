/*
 * Shows a colour swatch as a centred label icon. The swatch icon paints itself, listens for clicks
 * and opens a chooser, then calls back fireColourChange when a colour is picked.
 */
package com.calnovia.watpro.utils;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class ColorButton extends JLabel
{
    final ColorSwatchIcon swatchIcon;
    
    public ColorButton(final Color color) {
        this.swatchIcon = new ColorSwatchIcon(this, color);
        this.setIcon(this.swatchIcon);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.addMouseListener(this.swatchIcon);
    }
    
    /**
     * Only toggles the swatch's flag, which decides whether clicks open the chooser and whether
     * the icon paints gray.
     */
    @Override
    public final void setEnabled(final boolean b) {
        this.swatchIcon.enabled = b;
    }
    
    public final Color getColor() {
        return this.swatchIcon.color;
    }
    
    /**
     * Fires a COLOUR_CHANGE property event with the new colour.
     */
    void fireColourChange() {
        this.firePropertyChange("COLOUR_CHANGE", null, this.swatchIcon.color);
        this.repaint();
    }
}
