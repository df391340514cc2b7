package com.calnovia.watpro.shapes;

/** A name paired with a time. */
final class TimedName {
    /**
     * Static: one count is shared by all instances, not kept per name.
     */
    static int count;
    String label;
    long   time;
    TimedName (String label, long time) {
        this.label = label;
        this.time  = time;
    }
}
