/*
 * Right-aligned text field that holds one double. Text is committed on Enter or focus loss and
 * checked against optional bounds; a rejected value reverts to the last good one. Every stored
 * value goes through WatproFileLoader.formatDecimal and is parsed back, so getValue matches the
 * displayed text. Each store notifies registered ValueListeners. When highlighting is on, the text
 * turns blue and bold while the value differs from the default, and the tooltip can show the
 * default.
 */
package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.WatproFileLoader;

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
import javax.swing.UIManager;

/**
 * Custom text field for numeric input with formatting, range validation, and change tracking.
 * When highlighting is enabled, a value that differs from the default is shown in a different colour and bold.
 * Commits the value on Enter or focus loss and notifies listeners via ValueListener.
 * Can be reset to its default value via resetToDefault().
 */
public final class NumericField extends JTextField implements FocusListener, KeyListener
{
    private Color defaultForeground;
    private Color changedColor;
    private Color okColor;
    private Font baseFont;
    private Font boldFont;
    private boolean highlightChanged;
    private boolean strictRange;
    /**
     * NaN means no default, so there is no highlight and resetToDefault does nothing.
     */
    private double defaultValue;
    private double initialValue;
    private boolean useDefaultTooltip;
    /**
     * The formatted value, parsed back from the shown text.
     */
    private double lastValue;
    /**
     * Lower bound starts at 0, so negative input is rejected until it is changed; NaN disables the
     * check.
     */
    private double minValue;
    /**
     * NaN means no upper bound.
     */
    private double maxValue;
    /**
     * Digits passed to formatDecimal for the text, tooltip and highlight comparison.
     */
    private int decimals;
    private boolean formatFlag;
    private ArrayList listeners;
    
    public NumericField(final double n) {
        this();
        // Default is set before the value so the tooltip and highlight use it.
        this.setDefaultValue(n);
        this.setValue(n);
    }
    
    public NumericField() {
        this.changedColor = Color.blue;
        this.okColor = new Color(0, 128, 0);
        this.highlightChanged = false;
        this.strictRange = false;
        this.defaultValue = Double.NaN;
        this.initialValue = Double.NaN;
        this.useDefaultTooltip = true;
        this.minValue = 0.0;
        this.maxValue = Double.NaN;
        this.decimals = 6;
        this.formatFlag = false;
        this.listeners = null;
        this.baseFont = UIManager.getFont("TextField.font");
        // Used for values that differ from the default.
        this.boldFont = this.baseFont.deriveFont(Font.BOLD);
        this.setFont(this.baseFont);
        this.setHorizontalAlignment(SwingConstants.RIGHT);
        // Width fixed at 70 while keeping the look-and-feel height.
        this.setPreferredSize(new Dimension(70, this.getPreferredSize().height));
        this.setMinimumSize(this.getPreferredSize());
        this.addKeyListener(this);
        this.addFocusListener(this);
        // Captured once so updateForeground can restore the normal colour after a highlight.
        this.defaultForeground = this.getForeground();
        this.setDisabledStyle(false);
    }
    
    public final void setDisabledStyle(final boolean b) {
        // True gives the standard inactive text colour; false uses the control colour.
        this.setDisabledTextColor(b ? UIManager.getColor("textInactiveText") : SystemColor.control);
    }
    
    public final void resetToDefault() {
        if (!Double.isNaN(this.defaultValue)) {
            this.setValue(this.defaultValue);
        }
    }
    
    public final void setDefaultValue(final double defaultValue) {
        this.defaultValue = defaultValue;
        if (this.useDefaultTooltip) {
            // Rebuilds the tooltip so it shows the new default.
            this.setDefaultTooltipEnabled(this.useDefaultTooltip);
        }
    }
    
    public final void setDefaultTooltipEnabled(final boolean useDefaultTooltip) {
        this.useDefaultTooltip = useDefaultTooltip;
        if (this.useDefaultTooltip) {
            this.setToolTipText(Localization.translate("Default value:") + " " + WatproFileLoader.formatDecimal(this.defaultValue, this.decimals, this.formatFlag));
            return;
        }
        this.setToolTipText(null);
    }
    
    public final void setHighlightChanged(final boolean highlightChanged) {
        this.highlightChanged = highlightChanged;
        this.updateForeground();
    }
    
    public final void setDecimals(final int decimals) {
        this.decimals = decimals;
        // Reformats the current value with the new digit count.
        this.setValue(this.lastValue);
    }
    
    public final void enableFixedFormat(final boolean formatFlag) {
        this.formatFlag = true;
    }
    
    public final double getMinValue() {
        return this.minValue;
    }
    
    public final double getMaxValue() {
        return this.maxValue;
    }
    
    public final double getDefaultValue() {
        return this.defaultValue;
    }
    
    public final void setMinValue(final double minValue) {
        this.minValue = minValue;
    }
    
    public final void setMaxValue(final double maxValue) {
        this.maxValue = maxValue;
    }
    
    public final void addValueListener(final ValueListener valueListener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        this.listeners.add(valueListener);
    }
    
    private void updateForeground() {
        this.setForeground(this.defaultForeground);
        this.setFont(this.baseFont);
        // The default goes through the same formatting as the shown value before the comparison,
        // so both sides are rounded alike.
        if (this.highlightChanged && !Double.isNaN(this.defaultValue) && Double.parseDouble(WatproFileLoader.formatDecimal(this.defaultValue, this.decimals, this.formatFlag)) != this.lastValue) {
            this.setForeground(this.changedColor);
            this.setFont(this.boldFont);
        }
    }
    
    private void fireValueChanged(final double oldValue, final double newValue) {
        if (this.listeners != null) {
            // The loop calls valueChanged with no arguments, so listeners read the field
            // themselves.
            new ValueEvent(this, oldValue, newValue);
            for (int i = 0; i < this.listeners.size(); ++i) {
                ((ValueListener)this.listeners.get(i)).valueChanged();
            }
        }
    }
    
    public final double getValue() {
        return this.lastValue;
    }
    
    /**
     * Any text set from outside goes through setValue for formatting and notification. Unparsable
     * text is ignored and leaves the field unchanged.
     */
    @Override
    public final void setText(final String s) {
        try {
            this.setValue(Double.parseDouble(s));
        }
        catch (NumberFormatException ex) {}
    }
    
    public final void setValue(final double value) {
        final double oldValue = this.lastValue;
        final String s = WatproFileLoader.formatDecimal(value, this.decimals, this.formatFlag);
        this.lastValue = Double.parseDouble(s);
        // Uses super.setText because this class's setText calls setValue.
        super.setText(s);
        // Caret at the start shows the leading digits of long numbers.
        this.setCaretPosition(0);
        // Listeners are called before the colour update, with the unrounded value as the new one.
        this.fireValueChanged(oldValue, value);
        this.updateForeground();
    }
    
    private void commitText() {
        try {
            final double typed = Double.parseDouble(this.getText());
            // With min 0 and max 10, typing 12 or "abc" restores the last value. The restore still
            // goes through setValue, so listeners are notified either way.
            if ((Double.isNaN(this.minValue) || typed >= this.minValue) && (Double.isNaN(this.maxValue) || typed <= this.maxValue)) {
                this.setValue(typed);
                return;
            }
            this.setValue(this.lastValue);
        }
        catch (NumberFormatException ex) {
            this.setValue(this.lastValue);
        }
    }
    
    @Override
    public final void keyTyped(final KeyEvent keyEvent) {
        // Enter arrives as '\n' in keyTyped.
        if (keyEvent.getKeyChar() == '\n') {
            this.commitText();
        }
    }
    
    @Override
    public final void keyReleased(final KeyEvent keyEvent) {
    }
    
    @Override
    public final void keyPressed(final KeyEvent keyEvent) {
    }
    
    @Override
    public final void focusLost(final FocusEvent focusEvent) {
        this.commitText();
    }
    
    @Override
    public final void focusGained(final FocusEvent focusEvent) {
        // Selecting everything on focus lets typing replace the old value.
        if (this.isEditable()) {
            this.selectAll();
        }
    }
    
    /**
     * Notifies listeners without changing the value.
     */
    public final void notifyValueListeners() {
        this.fireValueChanged(this.lastValue, this.lastValue);
    }
}
