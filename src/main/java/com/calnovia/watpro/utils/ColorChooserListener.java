/*
 * Handles OK in the colour chooser dialog by copying the chosen colour into the swatch, then
 * having the owning button fire its change event and repaint.
 */
package com.calnovia.watpro.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

final class ColorChooserListener implements ActionListener
{
    private JColorChooser chooser;
    private ColorSwatchIcon swatch;
    
    ColorChooserListener(final ColorSwatchIcon swatch, final JColorChooser chooser) {
        this.swatch = swatch;
        this.chooser = chooser;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.swatch.color = this.chooser.getColor();
        this.swatch.owner.fireColourChange();
    }
}
