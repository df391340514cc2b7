package com.calnovia.watpro.shapes;

/** A procedure name paired with the byte offset of its PROC line. */
final class TimedName {
    /**
     * Static: one count is shared by all instances, not kept per name.
     */
    static int count;
    String label;
    long   offset;
    TimedName (String label, long offset) {
        this.label = label;
        this.offset = offset;
    }
}
