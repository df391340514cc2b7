package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.utils.Unit;

/**
 *  Selectable quantity.  Displays on its own with a radio button
 */
public final class RadioQuantityParameter extends SelectableQuantityParameter {

/** Class constructor for a radio-selectable quantity
 *
 * @param key key for recall of this object
 * @param name display name
 * @param selected default selected state
 * @param value value to be associated with the radio button (defaultValue)
 * @param unit unit for the value
 */
    public RadioQuantityParameter(String key, String name, boolean selected, double value,Unit unit){
        // Same data and XML handling as SelectableQuantityParameter. Only the panel differs: it
        // draws a radio button tied to a RadioButtonEnabler.
        super(key,name,selected,value,unit);
    }

}
