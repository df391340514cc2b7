package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.sensitivity.SensitivityPoint;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.Units;

import org.w3c.dom.Element;

/**
 *  Selectable quantity.  Displays on its own with a checkbox
 */
public class SelectableQuantityParameter extends ProcessVariable implements SensitivityPoint {

    /**
     * value is expressed in unit. The default fields keep the constructor arguments unconverted.
     */
    public boolean selected;  //current boolean state
    public double value;
    public Unit unit;
    public boolean defaultSelected;
    public double defaultValue;
    public Unit defaultUnit;
    /**
     * NaN means no bound; the panel applies only bounds that are not NaN.
     */
    public double minValue = Double.NaN;
    public double maxValue = Double.NaN;

    /** Class constructor for a selectable quantity
     *
     * @param key key for recall of this object
     * @param name display name
     * @param selected default selected state
     * @param value value to be associated with the checkbox (defaultValue)
     * @param unit unit for the value
     */
    public SelectableQuantityParameter(String key, String name, boolean selected, double value, Unit unit) {
        super(key, name);
        this.selected = selected;
        this.defaultSelected = selected;
        this.defaultValue = value;
        this.defaultUnit = unit;
        this.value = defaultValue;
        this.unit = defaultUnit;
        // With unit set 1, the current value is stored in the base unit while defaultValue keeps
        // the unit it was given in. A quantity with no unit is never converted.
        if (Settings.unitSet == 1 && defaultUnit != null) {
            this.value = Units.convertToBase(defaultValue, defaultUnit);
            this.unit = Units.baseUnitOf(defaultUnit);
        }
    }

    /**
     * The current value expressed in the default unit. Before any edit this gives back
     * defaultValue.
     */
    public double getConvertedValue() {
        return Units.convert(this.value, this.unit, this.defaultUnit);
    }

    /** Return the value of this quantity converted to a target unit.
     *
     The method uses the current unit of this quantity.
     *
     * @param targetUnit the target unit.
     *
     * @return the value of this quantity converted to a target unit.
     *
     */
    public final double valueIn(final Unit targetUnit) {
        return Units.convert(this.value, this.unit, targetUnit);
    }

    /**
     * No conversion is done; value must already be expressed in unit.
     */
    public final void setValueAndUnit(double value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * Converts this quantity to the base unit when the base unit set is active,
     * otherwise to the default unit.
     */
    public final void normalizeUnit() {
        // A quantity with no unit is left unchanged.
        if (this.unit != null) {
            if (Settings.unitSet == 1) {
                this.value = Units.convertToBase(this.value, this.unit);
                this.unit = Units.baseUnitOf(this.unit);
            } else {
                this.value = Units.convert(this.value, this.unit, this.defaultUnit);
                this.unit = this.defaultUnit;
            }
        }
    }

    @Override
    public final void writeXml(Element e) {
        super.writeXml(e);
        e.setAttribute("selected", Boolean.toString(selected));
        e.setAttribute("value", Double.toString(value));
        // The unit attribute is written only when there is a unit.
        if (this.unit != null) {
            e.setAttribute("unit", this.unit.toString());
        }
    }

    @Override
    public final void readXml(Element e) {
        super.readXml(e);
        // A missing "value" attribute reads as an empty string, and parseDouble then throws
        // NumberFormatException.
        selected = Boolean.parseBoolean(e.getAttribute("selected"));
        value = Double.parseDouble(e.getAttribute("value"));
        // The unit is read only if this instance already has one, so a parameter without a unit
        // stays without one whatever the file holds.
        if (this.unit != null) {
            this.unit = Units.unitNamed(e.getAttribute("unit"));
        }
    }

    @Override
    public final void copyFrom(ProcessVariable obj) {
        super.copyFrom(obj);
        selected = ((SelectableQuantityParameter)obj).selected;
        value = ((SelectableQuantityParameter)obj).value;
        // The unit object is shared with obj, and the value is not converted.
        this.unit = ((SelectableQuantityParameter)obj).unit;
    }

    @Override
    public final double getValue() {
        return value;
    }

    @Override
    public final String getLabel() {
        if (unit == null) {
            return "";
        } else {
            return unit.toString();
        }

    }

    @Override
    public final void setValue(double value) {
        this.value = value;
    }

    @Override
    public final boolean isSelectable() {
        // Available as a sensitivity point only while selected.
        return this.selected;
    }
    @Override
    public final String valueText() {
        // Unselected values show as "-"; selected ones are rounded to Settings.sigDigits
        // significant digits.
        if (selected) {
            return WatproFileLoader.formatSignificant(value, Settings.sigDigits);
        } else {
            return "-";
        }
    }
}
