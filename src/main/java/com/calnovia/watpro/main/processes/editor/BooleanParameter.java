package com.calnovia.watpro.main.processes.editor;

import org.w3c.dom.Element;

/**
  * Basic boolean process variable.  Displays on its own with a checkbox
  */
public final class BooleanParameter extends ProcessVariable {

    /** Is the checkbox selected? */
    public boolean selected;  //current boolean state
    /**
     * Set only by the constructor. readXml and copyFrom change only selected, so the check box can
     * still start from this default.
     */
    public boolean defaultSelected;

    /** Class constructor for basic boolean variable
     *
     * @param key key for recall of this object
     * @param name display name
     * @param selected default selected state
     */
    public BooleanParameter(String key, String name, boolean selected) {
        super(key, name);
        this.selected = selected;
        this.defaultSelected = selected;
    }

    @Override
    public final void readXml(Element e) {
        super.readXml(e);
        // A missing attribute or any text other than "true" (case ignored) reads as false.
        selected = Boolean.parseBoolean(e.getAttribute("value"));
    }

    @Override
    public final void writeXml(Element e) {
        super.writeXml(e);
        e.setAttribute("value", Boolean.toString(selected));
    }

    @Override
    public final void copyFrom(ProcessVariable obj) {
        super.copyFrom(obj);
        // obj must be a BooleanParameter; any other type throws ClassCastException.
        selected = ((BooleanParameter)obj).selected;
    }
    @Override
    public final String valueText(){
        return Boolean.toString(selected);
    }

}
