package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.sensitivity.SensitivityPoint;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.Units;

import org.w3c.dom.Element;

/**
 * Basic quantity variable. This variable is always selected, and value is always enabled.
 */
public final class QuantityParameter extends ProcessVariable implements SensitivityPoint {

    public double value;
    public Unit unit;
    public double defaultValue;
    public Unit defaultUnit;
    /**
     * NaN means no bound; the panel applies only bounds that are not NaN.
     */
    public double minValue = Double.NaN;
    public double maxValue = Double.NaN;

    /** Class constructor for basic quantity variable
     *
     * @param key key for recall of this object
     * @param name display name
     * @param defaultValue default value of the quantity
     * @param unit unit for the value
     */
    public QuantityParameter(String key, String name, double defaultValue, Unit unit) {
        super(key, name);
        this.defaultValue = defaultValue;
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
    public final double getConvertedValue() {
        return Units.convert(this.value, this.unit, this.defaultUnit);
    }

    /**
     * Return the value of this quantity converted to a target unit.
     *
     * The method uses the current unit of this quantity.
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
        value = Double.parseDouble(e.getAttribute("value"));
        // The unit is read only if this instance already has one, so a parameter without a unit
        // stays without one.
        if (this.unit != null) {
            this.unit = Units.unitNamed(e.getAttribute("unit"));
        }
    }

    @Override
    public final void copyFrom(ProcessVariable obj) {
        super.copyFrom(obj);
        value = ((QuantityParameter)obj).value;
        // The unit object is shared with obj, and the value is not converted.
        this.unit = ((QuantityParameter)obj).unit;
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
        // Always available as a sensitivity point, since this type has no selection state.
        return true;
    }
    @Override
    public final String valueText() {
            // Always formatted to Settings.sigDigits significant digits; there is no "-" case.
            return WatproFileLoader.formatSignificant(value,Settings.sigDigits);
    }
}
