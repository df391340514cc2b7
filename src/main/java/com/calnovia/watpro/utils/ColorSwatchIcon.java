/*
 * Draws an 11x11 colour swatch and acts as the mouse listener of the ColorButton that owns it. A
 * click opens a modal colour chooser with a plain preview strip. PreviewUpdateListener recolours
 * that strip as the selection moves, and ColorChooserListener commits the colour on OK and tells
 * the owner. The color and enabled fields are shared with these helpers and with the button.
 */
package com.calnovia.watpro.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

final class ColorSwatchIcon implements MouseListener, Icon
{
    Color color;
    /**
     * Starts true; ColorButton.setEnabled sets it.
     */
    boolean enabled;
    final ColorButton owner;
    
    public ColorSwatchIcon(final ColorButton owner, final Color color) {
        this.owner = owner;
        this.enabled = true;
        this.color = color;
    }
    
    @Override
    public final int getIconWidth() {
        return 11;
    }
    
    @Override
    public final int getIconHeight() {
        return 11;
    }
    
    @Override
    public final void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {
        // Enabled draws a darker frame of the colour; disabled draws gray, and gray also fills the
        // centre because the colour is not changed again.
        if (this.enabled) {
            graphics.setColor(this.color.darker());
        }
        else {
            graphics.setColor(Color.gray);
        }
        graphics.fillRect(x, y, this.getIconWidth(), this.getIconHeight());
        if (this.enabled) {
            graphics.setColor(this.color);
        }
        // Inner square is inset by 2 on each side, so 7x7 inside the 11x11 frame.
        graphics.fillRect(x + 2, y + 2, this.getIconWidth() - 4, this.getIconHeight() - 4);
    }
    
    @Override
    public final void mouseClicked(final MouseEvent mouseEvent) {
        // Disabled swatches ignore clicks.
        if (this.enabled) {
            final JColorChooser colorChooser = new JColorChooser(this.color);
            final JPanel previewPanel;
            (previewPanel = new JPanel()).setPreferredSize(new Dimension((int)colorChooser.getPreferredSize().getWidth(), 16));
            previewPanel.setBackground(this.color);
            previewPanel.setBorder(BorderFactory.createEtchedBorder());
            colorChooser.setPreviewPanel(previewPanel);
            colorChooser.getSelectionModel().addChangeListener(new PreviewUpdateListener(this, colorChooser, previewPanel));
            // Modal dialog with no parent. The OK listener commits the colour. Cancel has no
            // listener, so the swatch keeps its old colour.
            JColorChooser.createDialog(null, Localization.translate("Color Selection"), true, colorChooser, new ColorChooserListener(this, colorChooser), null).setVisible(true);
        }
    }
    
    @Override
    public final void mousePressed(final MouseEvent mouseEvent) {
    }
    
    @Override
    public final void mouseEntered(final MouseEvent mouseEvent) {
    }
    
    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
    }
    
    @Override
    public final void mouseReleased(final MouseEvent mouseEvent) {
    }
}
