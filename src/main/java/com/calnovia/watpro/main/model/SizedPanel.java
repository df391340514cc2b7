package com.calnovia.watpro.main.model;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Subclass of JPanel with a default preferred size.
 */
public abstract class SizedPanel extends JPanel
{
     //  Default size for JPanel if none given
    private static Dimension defaultSize = new Dimension(600,400);

    //------------------------------------------------------------
    //  CONSTRUCTOR
    //------------------------------------------------------------

    public SizedPanel()
    {
        // Every panel is given the same Dimension instance. This is only the preferred size, and
        // layouts may still resize the panel.
        setPreferredSize(defaultSize);
    }
}
