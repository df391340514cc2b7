/*
 * Holds four fixed filtration types, each with an id, a display label and three credit values, and
 * exposes them through VALUES. The static lookups scan VALUES for a matching typeId and return the
 * chosen credit, or 0.0 when no type matches.
 */
package com.calnovia.watpro.main.processes;

public final class FiltrationType {
    /**
     * The constants are reached only through VALUES; ids 0 to 3 match their array positions, but
     * the lookups compare typeId rather than indexing.
     */
    private static FiltrationType CONVENTIONAL = new FiltrationType(0, "Conventional", 2.5, 2.0, 2.0);
    private static FiltrationType DIRECT = new FiltrationType(1, "Direct", 2.0, 1.0, 2.0);
    private static FiltrationType SLOW_SAND = new FiltrationType(2, "Slow Sand", 2.0, 2.0, 2.0);
    private static FiltrationType DIATOMACEOUS_EARTH = new FiltrationType(3, "Diatomaceous Earth", 2.0, 1.0, 2.0);
    
    public static final FiltrationType[] VALUES = { FiltrationType.CONVENTIONAL, FiltrationType.DIRECT, FiltrationType.SLOW_SAND, FiltrationType.DIATOMACEOUS_EARTH };
    private final int typeId;
    private final String label;
    private final double giardiaCredit;
    private final double virusCredit;
    private final double cryptoCredit;
    
    /**
     * Example: type 0 returns 2.5 and type 1 returns 2.0; an id outside 0 to 3 returns 0.0 instead
     * of failing.
     */
    public static double lookupGiardiaCredit(final int type) {
        FiltrationType[] values;
        for (int length = (values = FiltrationType.VALUES).length, i = 0; i < length; ++i) {
            final FiltrationType t = values[i];
            if (type == t.typeId) {
                return t.giardiaCredit;
            }
        }
        return 0.0;
    }
    
    /**
     * Package-private, unlike the Giardia lookup; type 1 or 3 returns 1.0.
     */
    static double lookupVirusCredit(final int type) {
        FiltrationType[] values;
        for (int length = (values = FiltrationType.VALUES).length, i = 0; i < length; ++i) {
            final FiltrationType t = values[i];
            if (type == t.typeId) {
                return t.virusCredit;
            }
        }
        return 0.0;
    }
    
    static double lookupCryptoCredit(final int type) {
        FiltrationType[] values;
        for (int length = (values = FiltrationType.VALUES).length, i = 0; i < length; ++i) {
            final FiltrationType t = values[i];
            if (type == t.typeId) {
                return t.cryptoCredit;
            }
        }
        return 0.0;
    }
    
    private FiltrationType(final int typeId, final String label, final double giardiaCredit, final double virusCredit, final double cryptoCredit) {
        this.typeId = typeId;
        this.label = label;
        this.giardiaCredit = giardiaCredit;
        this.virusCredit = virusCredit;
        this.cryptoCredit = 2.0;
    }
    
    public final int getTypeId() {
        return this.typeId;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    /**
     * Returns the label, so string conversion of a type gives its name.
     */
    @Override
    public final String toString() {
        return this.label;
    }
}
