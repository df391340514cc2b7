/*
 * Recolours the chooser's preview strip each time the selected colour changes, so the user sees
 * the choice before pressing OK.
 */
package com.calnovia.watpro.utils;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PreviewUpdateListener implements ChangeListener
{
    private JColorChooser chooser;
    private JPanel preview;
    
    public PreviewUpdateListener(final ColorSwatchIcon colorSwatchIcon, final JColorChooser chooser, final JPanel preview) {
        this.chooser = chooser;
        this.preview = preview;
    }
    
    @Override
    public final void stateChanged(final ChangeEvent changeEvent) {
        this.preview.setBackground(this.chooser.getColor());
        // Repaints at once so the strip follows dragging in the chooser.
        this.preview.repaint();
    }
}
