/*
 * Maps each process kind to a numeric code and a short text label. Codes run from 20000 to 20023,
 * plus 20049 and 20051; NO_PROCESS uses -1. Several kinds have a null label. fromCode does a
 * linear search over values(), widening the short argument to int for the comparison.
 */
package com.calnovia.watpro.main;

enum ProcessType {
    NO_PROCESS (-1,     null),
    PROCESS_INFLUENT (20000, "INFREG"),
    DISINFECTANT_ADDITION (20001, "DSEDIS"),
    FLOCCULATION (20002, "FLOCCU"),
    RAPIDMIX (20003, null),
    SETTLINGBASIN (20004, "SETBAS"),
    PROCESS_CHANNEL (20005, "CHANNL"),
    FILTRATION (20006, "FILTRA"),
    GAC (20007, "GAC"),
    CONTACTTANK (20008, "CONTAC"),
    MEASUREMENT (20009, null),
    CLEARWELL (20010, "CLRWEL"),
    PROCESS_EFFLUENT (20011, "EFFWW"),
    LIMESOFTENING (20012, null),
    CHEMICAL_ADDITION (20013, "DSECHM"),
    WASTE_EFFLUENT (20014, null),
    MEMBRANE (20015, "MEMBRA"),
    MIXER (20016, "PASSLQ"),
    ONLINECONTROL (20017, null),
    RESERVOIR (20018, "RESERV"),
    OZONE (20019, "OZONAT"),
    HDB_PROCESS (20020, null),
    FORCEMAIN (20021, "PIPE"),
    FIXVARVOLPROCESS (20022, "VOLPRO"),
    UV (20023, "UVCONT"),
    SITE_INFORMATION (20049, null),
    USERPROCESSONGRID (20051, null);

    /**
     * Unique per constant, so fromCode returns at most one match.
     */
    final int code;
    private final String label;

    ProcessType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * May return null, for example for RAPIDMIX, MEASUREMENT and NO_PROCESS.
     */
    final String getLabel() {
        return label;
    }

    // Returns the type with the given numeric code, or null if none matches.
    static ProcessType fromCode(short code) {
        for (ProcessType type : values()) {
            if (code == type.code) {
                return type;
            }
        }
        return null;
    }
}
