/*
 * state is the only source of truth. setState writes it and then drives the inherited selected,
 * armed and pressed flags through super. The public setArmed and setPressed are no-ops, so the
 * UI's mouse handling cannot change the look. TriStateCheckBox supplies the three state objects,
 * which are compared by reference.
 */
package com.calnovia.watpro.utils;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

/**
 * The model of a TriStateCheckBox. Only CHECKED reads as selected; NEUTRAL is shown armed and
 * pressed. It replaces the check box's own model, so the wrapped one is not used.
 */
final class TriStateModel extends JToggleButton.ToggleButtonModel {

    /**
     * Starts UNCHECKED, which matches the inherited selected flag, since that starts false.
     */
    private CheckBoxState state = TriStateCheckBox.UNCHECKED;

    TriStateModel(TriStateCheckBox box, ButtonModel wrapped, byte unused) {
    }

    void setState(CheckBoxState newState) {
        state = newState;
        // Disarmed before the release, so the release neither toggles nor fires an action.
        super.setArmed(false);
        super.setPressed(false);
        // Going through super keeps the change notifications of the toggle model's setSelected.
        super.setSelected(newState == TriStateCheckBox.CHECKED);
        if (newState == TriStateCheckBox.NEUTRAL) {
            super.setArmed(true);
            super.setPressed(true);
        }
    }

    /** A checked box becomes unchecked; an unchecked or neutral one becomes checked. */
    void nextState() {
        setState(state == TriStateCheckBox.CHECKED ? TriStateCheckBox.UNCHECKED : TriStateCheckBox.CHECKED);
    }

    /** Only the state sets the look, so the UI's arming is ignored. */
    @Override
    public void setArmed(boolean b) {
    }

    @Override
    public void setPressed(boolean b) {
    }
}
