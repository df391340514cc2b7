/*
 * Adds main-frame placement and an extra-button hook to OkCancelDialog. open is final and always
 * goes through showDialog, so a subclass changes how both open by overriding showDialog alone.
 */
package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;

import javax.swing.JButton;

/**
 * A modal Accept/Cancel dialog that opens over the main frame.
 */
public abstract class BaseWindow extends OkCancelDialog {

    public void showDialog() {
        showRelativeTo(App.frame);
    }

    public final void open() {
        showDialog();
    }

    /**
     * Puts an extra button on the left of the Accept and Cancel buttons.
     */
    public final void addButton(JButton button) {
        setExtraButton(button);
    }
}
