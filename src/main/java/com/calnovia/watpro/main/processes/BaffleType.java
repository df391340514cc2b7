package com.calnovia.watpro.main.processes;

/**
 * Enumeration of mixing options for various unit processes.
 */
public final class BaffleType
{
    private static BaffleType unbaffled =
            new BaffleType(0, "Unbaffled", 0.1d, 0.7d);
    private static BaffleType inletOnly =
            new BaffleType(1, "Inlet Only", 0.3d, 0.7d);
    private static BaffleType inletOutletIntraBasin =
            new BaffleType(2, "Inlet/Outlet/Intra-basin", 0.5d, 0.7d);
    private static BaffleType perforatedInletIntraBasin =
            new BaffleType(3, "Perforated Inlet/Intra-Basin", 0.7d, 0.7d);
    private static BaffleType plugFlow =
            new BaffleType(4, "Perfect (Plug Flow)", 1.0d, 1.0d);
    public static final BaffleType filter =
            new BaffleType(5, "Filter", 0.5d, 0.9d);
    private static BaffleType channel =
            new BaffleType(6, "Channel", 0.5d, 0.9d);

    /**
     * Only these five are offered in editors. Filter and Channel are reached only through
     * fromIndex or the public filter constant.
     */
    public final static BaffleType[] values =
    {
        unbaffled,
        inletOnly,
        inletOutletIntraBasin,
        perforatedInletIntraBasin,
        plugFlow
    };

    /**
     * Indices equal positions here, 0 to 6. fromIndex searches this list.
     */
    private static BaffleType[] allTypes =
    {
        unbaffled,
        inletOnly,
        inletOutletIntraBasin,
        perforatedInletIntraBasin,
        plugFlow,
        filter,
        channel
    };

    private final int index;
    private final String label;
    private final double tenTRatio;
    private final double mixingIndex;

    /**
     * Map an integer index to a baffle type.
     *
     * @param index index to map.
     * @return mapped baffle type, unbaffled if no type has that index.
     */
    public static BaffleType fromIndex(int index)
    {
        for (BaffleType b : allTypes)
        {
            if (index == b.index)
            {
                return b;
            }
        }
        // Any unknown index, e.g. 9 or -1, returns Unbaffled, never null.
        return unbaffled;
    }

    /**
     * The constructor is private, so the seven constants are the only instances and can be
     * compared by reference.
     */
    private BaffleType(int indx, String lbl, double r, double m)
    {
        index = indx;
        label = lbl;
        tenTRatio = r;
        mixingIndex = m;
    }

    /**
     * Get the index of this type.
     *
     * @return integer index.
     */
    public final int getIndex()
    {
        return index;
    }

    /**
     * Get the label of this type, for display.
     *
     * @return text label.
     */
    public final String getLabel()
    {
        return label;
    }

    @Override
    public final String toString()
    {
        return label;
    }

    final double getTenTRatio()
    {
        return tenTRatio;
    }

    final double getMixingIndex()
    {
        return mixingIndex;
    }
}
