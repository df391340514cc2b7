package com.calnovia.watpro.main.model;

/**
 * Notes may be used to save model data and assigned a name.
 */
public final class Note extends NamedItem {
    //  Associated text for this note
    private String text;

    //------------------------------------------------------------
    //  CONSTRUCTORS
    //------------------------------------------------------------

    /** Constructor stores information needed to retrieve this Note. */
    public Note(String name, String data) {
        // The name goes to NamedItem. The text is stored as given, and null is not rejected.
        super(name);
        text = data;
    }

    //------------------------------------------------------------
    //  Instance interface
    //------------------------------------------------------------

    /** Access method for getting this note's text. */
    public final String getText() { return text; }
}
