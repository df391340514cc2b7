/*
 * Right-aligned text field that holds an int value apart from its text and only accepts edits when
 * they are committed. Pressing Enter, or losing focus permanently, parses the text and keeps it
 * only if it lies within the min/max range. Otherwise the field redraws the last accepted value.
 * When a default value is set, the field shows it in a tooltip, and updateColors draws a modified
 * value that differs from the default in blue bold.
 */
package com.calnovia.watpro.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class IntegerTextField extends JTextField implements FocusListener,
        KeyListener {
    private Color defaultForeground;

    private Color modifiedForeground = Color.blue;

    private Color validForeground = new Color(0, 128, 0);

    private Font defaultFont = this.getFont();

    private Font boldFont = this.getFont().deriveFont(Font.BOLD);

    private boolean modified = false;

    private boolean unusedFlag = false;

    /**
     * Integer.MAX_VALUE means no default value, which turns off the modified highlighting in
     * updateColors.
     */
    private int defaultValue = Integer.MAX_VALUE;

    private int unusedLimit = Integer.MAX_VALUE;

    private boolean showDefault = true;

    /**
     * The accepted value; the displayed text may differ from it while the user is typing, until
     * commitText runs.
     */
    private int value;

    private int minValue = Integer.MIN_VALUE;

    private int maxValue = Integer.MAX_VALUE;

    @SuppressWarnings("rawtypes")
	private ArrayList items = null;

    public IntegerTextField(final int defaultValue) {
        // this() must run first so that the listeners and the default foreground are in place
        // before the default value is shown.
        this();
        this.defaultValue = defaultValue;
        if (this.showDefault) {
            this.setShowDefault(this.showDefault);
        }
        this.setValue(defaultValue);
    }

    public IntegerTextField() {
        super();
        this.setHorizontalAlignment(SwingConstants.RIGHT);
        this.setPreferredSize(new Dimension(50, this.getPreferredSize().height));
        this.setMinimumSize(this.getPreferredSize());
        this.addKeyListener(this);
        this.addFocusListener(this);
        this.defaultForeground = this.getForeground();
        // disabled text is drawn in the control colour
        this.setDisabledTextColor(SystemColor.control);
    }

    public final void setShowDefault(final boolean showDefault) {
        this.showDefault = showDefault;
        if (this.showDefault) {
            this.setToolTipText(Localization.translate("Default value:") + " "
                    + Integer.toString(this.defaultValue));
        }
        else {
            this.setToolTipText(null);
        }
    }

    /**
     * Sets the modified flag and recolours the field right away.
     */
    public final void markModified(final boolean modified) {
        this.modified = true;
        this.updateColors();
    }

    private void updateColors() {
        this.setForeground(this.defaultForeground);
        this.setFont(this.defaultFont);
        // The highlight needs all three conditions: for example, with default 10, a modified field
        // shows 12 in blue bold but 10 in normal style.
        if ((this.modified) && (this.defaultValue < Integer.MAX_VALUE)
                && (this.defaultValue != this.value)) {
            this.setForeground(this.modifiedForeground);
            this.setFont(this.boldFont);
        }
    }

    public final void setMinValue(final int minValue) {
        this.minValue = minValue;
    }

    public final void setMaxValue(final int maxValue) {
        this.maxValue = maxValue;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Text set from code goes through setValue, so the value and the text stay in step; text that
     * is not a number is ignored. The range is not checked on this path.
     */
    @Override
    public final void setText(final String text) {
        try {
            this.setValue(Integer.parseInt(text));
        }
        catch (final NumberFormatException e) {
            // do nothing
        }
    }

    public final void setValue(final int value) {
        this.value = value;
        super.setText(Integer.toString(this.value));
        // Moving the caret to the start keeps the leading digits visible in the narrow 50-pixel
        // field.
        this.setCaretPosition(0);
        this.updateColors();
    }

    private void commitText() {
        try {
            final int newValue = Integer.parseInt(this.getText());
            // With min 0 and max 100, typing 150 or "abc" and pressing Enter restores the text of
            // the previously accepted value.
            if ((newValue >= this.minValue) && (newValue <= this.maxValue)) {
                this.setValue(newValue);
            }
            else {
                this.setValue(this.value);
            }
        }
        catch (final NumberFormatException e) {
            this.setValue(this.value);
        }
    }

    @Override
    public final void keyTyped(final KeyEvent e) {
        if (e.getKeyChar() == '\n') {
            this.commitText();
        }
    }

    @Override
    public final void keyReleased(final KeyEvent e) {
        // Enter is handled in keyTyped
    }

    @Override
    public final void keyPressed(final KeyEvent e) {
        // do nothing
    }

    @Override
    public final void focusLost(final FocusEvent e) {
        // Temporary focus losses, such as to a popup, leave the edit uncommitted so the user can
        // carry on typing.
        if (!e.isTemporary()) {
            this.commitText();
        }
    }

    @Override
    public final void focusGained(final FocusEvent event) {
        if (this.isEditable()) {
            // Selecting everything lets a new number replace the old one without first deleting
            // it.
            this.selectAll();
        }
    }
}
