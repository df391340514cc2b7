package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.main.EffluentStandards;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.TabbedDialog;

/**
 * Custom dialog class used to edit effluent limits.
 */
public final class EffluentLimitsDialog
extends TabbedDialog {
    private FieldPanel panel;

    /**
     * Constructor for EffluentLimitsDialog initializes components on
     * dialog layout.
     * @param limits - standards for effluent limits
     */
    public EffluentLimitsDialog(EffluentStandards limits) {
        setTitle(Localization.translate("Effluent Limits"));
        // The panel gets one row per standard variable.
        ProcessVariable[] var = limits.variables;

        // basic data entry
        panel = new FieldPanel(var.length);
        panel.setValues(var);
        tabs.addTab(Localization.translate("Data Entry"), panel);
    }

    @Override
    public final boolean canAccept() {
        // Writes the values back on each accept. This always returns true because
        // FieldPanel.checkInputs accepts everything.
        panel.refresh();
        return true;
    }
}
