/*
 * Border that draws lines on chosen sides of a component in the look-and-feel's controlShadow
 * colour. Its insets can be replaced and default to 4 pixels on the left and right.
 */
package com.calnovia.watpro.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * Class that simply draws a border on up to 2 sides of the component.
 */
public final class SideLineBorder extends AbstractBorder
{
	private int sides;
    private Color lineColor;
    private Insets insets;
    
	public SideLineBorder(int sides)
    {
	    this(UIManager.getColor("controlShadow"), sides);
	}
    
    private SideLineBorder(Color color, int sides)
    {
        this.insets = new Insets(0, 4, 0, 4);
        this.lineColor = color;
		this.sides = sides;
	}

    public final void setInsets(Insets i)
    {
        this.insets = i;
    }
    
	/**
	 * Returns the stored Insets object itself, so a caller that modifies it also changes this
	 * border.
	 */
	public final Insets getBorderInsets(Component c)
    {
		return insets;
	}
    
	/**
	 * Copies the current insets into the caller's object instead of handing out the shared one.
	 */
	public final Insets getBorderInsets(Component c, Insets i)
    {
		i.left     = insets.left;
        i.top      = insets.top;
        i.right    = insets.right;
        i.bottom   = insets.bottom;
		return i;
	}
    
	public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
		// The previous colour is restored afterwards so later painting with the same Graphics is
		// unaffected.
		Color oldColor = g.getColor();
		g.setColor(lineColor);
		// sides selects the lines: 0 left and right, 1 left, 2 right, 3 top and bottom, 4 top, 5
		// bottom. Any other value draws nothing.
		if (sides == 1 || sides == 0)
		    g.drawLine(x, y, x, y+h);         // Left side
		if (sides == 2 || sides == 0)
		    g.drawLine(x+w-1, y, x+w-1, y+h); // Right side
		if (sides == 4 || sides == 3)
		    g.drawLine(x, y, x+w, y);         // Top
		if (sides == 5 || sides == 3)
		    g.drawLine(x, y+h-1, x+w, y+h-1); // Bottom
		g.setColor(oldColor);
	}
    
}
