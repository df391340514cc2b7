/*
 * Fixed 32 by 32, non-focusable button that shows its border and switches to a hover icon while
 * the mouse is over it, then reverts on exit. The public constructor passes the same path for both
 * icons, so there the hover state differs only by the painted border.
 */
package com.calnovia.watpro.utils;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button using two icons where one has highlighting.
 */
public final class IconButton extends JButton implements MouseListener
{
    private ImageIcon normalIcon;
    private ImageIcon hoverIcon;

    public IconButton(String icon, String tooltip, String command, ActionListener l)
    {
        this(icon, icon, tooltip, command, l);
    }

    private IconButton(String normalURL, String selectedURL, String tooltip, String command, ActionListener l)
    {
        // Both paths are resolved through ComponentUtils before the icons are loaded, so callers
        // pass the unresolved form.
        normalURL = ComponentUtils.resolveResourcePath(normalURL);
        selectedURL = ComponentUtils.resolveResourcePath(selectedURL);
        normalIcon = new ImageIcon(normalURL);
        hoverIcon = new ImageIcon(selectedURL);

        this.setIcon(normalIcon);
        this.setToolTipText(tooltip);
        this.addActionListener(l);
        // The button listens to its own mouse events, which drive the hover swap below.
        this.addMouseListener(this);

        // Giving the same size as preferred, maximum and minimum stops layouts from stretching or
        // shrinking the button.
        Dimension dim = new Dimension(32,32);
        this.setPreferredSize(dim);
        this.setMaximumSize(dim);
        this.setMinimumSize(dim);
    
        this.setActionCommand(command);
        this.setBorderPainted(false);
        this.setFocusable(false);
    }
    
    /**
     * A disabled button gets no hover effect, while mouseExited restores the normal look
     * unconditionally.
     */
    public final void mouseEntered(MouseEvent e) { if (this.isEnabled()) { this.setBorderPainted(true); this.setIcon(hoverIcon); } }

    public final void mouseExited(MouseEvent e) { this.setIcon(normalIcon); this.setBorderPainted(false); }
    
    public final void mouseClicked(MouseEvent e) { }
    
    public final void mousePressed(MouseEvent e)  { }
    
    public final void mouseReleased(MouseEvent e) { }
}
