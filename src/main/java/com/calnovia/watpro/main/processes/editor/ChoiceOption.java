package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.utils.Localization;

/**
 *   Class used to handle choices offered to the user.
 */
public final class ChoiceOption {

    /**
     * Translated at construction. toString returns it, so a combo box shows this text.
     */
    public String label;
    /**
     * Matched against ChoiceVariable.selectedIndex, not the list position.
     */
    public int id;

    /**
     * Constructor for ChoiceOption.
     * @param desc - description of option.
     * @param id   - ID number of option.
     */
    public ChoiceOption(String desc, int id) {
        label = Localization.translate(desc);
        this.id = id;
    }

    @Override
    public final String toString() {
        return label;
    }
}
