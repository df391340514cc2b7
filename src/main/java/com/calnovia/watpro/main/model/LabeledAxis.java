package com.calnovia.watpro.main.model;

import org.jfree.chart.axis.NumberAxis;

/**
 * <code>NumberAxis</code> subclass to keep track of the label, name and unit
 * associated with this axis.  This allows the reporting methods creating
 * these axes to supply text labels for permanent display and file naming.
 * The axis label is built from the label, name and unit when the axis is created.
 */
public final class LabeledAxis extends NumberAxis
{
    private final String label;
    private final String name;
    private final String unit;

    public LabeledAxis(String aLabel, String aName, String aUnit)
    {
        // The full axis text is "label - name (unit)". For example, "A", "Cl2" and "mg/L" give "A
        // - Cl2 (mg/L)".
        super(aLabel + " - " + aName + " (" + aUnit + ")");
        label = aLabel;
        name = aName;
        unit = aUnit;
    }

    //------------------------------------------------------------

    /**
     * Returns the internal label for this axis.
     */
    public final String getShortLabel()
    {
        // Only the label part, without name or unit.
        return label;
    }

    public final String getDisplayLabel()
    {
        // Omits the label part. For the same example this gives "Cl2 (mg/L)".
        return name + " (" + unit + ")";
    }
}
