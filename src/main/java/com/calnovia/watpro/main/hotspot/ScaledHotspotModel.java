package com.calnovia.watpro.main.hotspot;

import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.UnitLabel;
import com.calnovia.watpro.utils.Units;

import java.util.LinkedList;

import javax.swing.JLabel;

/**
 * Model for scaled hotspots.
 *
 */
public final class ScaledHotspotModel extends UnitLabel {

  /**
   * The hotspot component to which we must update units.
   */
  private final LinkedList hotspots;

  /**
   * The hotspot label which must be adjusted
   */
  private final LinkedList labels;

  /**
   * Constructor.
   * 
   * @param unit the initial unit
   * @param hotspot the first hotspot
   */
  public ScaledHotspotModel(final Unit unit, final NumericField hotspot) {
    super(unit, hotspot);
    this.hotspots = new LinkedList();
    this.labels = new LinkedList();
  }

  /**
   * Add a set of components to be updated for new units.
   * 
   * @param hotspot the hotspot component
   * @param label its label
   */
  public void addHotspot(final NumericField hotspot, final JLabel label) {
    // hotspots and labels are parallel lists, and index i in one matches index i in the other.
    // Both must always be added together.
    this.hotspots.add(hotspot);
    this.labels.add(label);
  }

  @Override
  public void setValue(final Unit value, final boolean source) {
    NumericField hotspot;
    double oldValue;
    double minValue;
    double maxValue;
    double defaultValue;
    Unit oldUnit;

    // The old unit is captured before super.setValue replaces this.value. Each conversion below
    // needs both the old and the new unit.
    oldUnit = this.value;
    super.setValue(value, source);
    for (int i = 0; i < this.hotspots.size(); i++) {
      hotspot = (NumericField) this.hotspots.get(i);
      oldValue = hotspot.getValue();
      minValue = hotspot.getMinValue();
      maxValue = hotspot.getMaxValue();
      defaultValue = hotspot.getDefaultValue();
      // NaN marks an unset bound or default. It is left as NaN rather than converted.
      if (!Double.isNaN(minValue)) {
        minValue = Units.convert(minValue, oldUnit, value);
        hotspot.setMinValue(minValue);
      }
      if (!Double.isNaN(maxValue)) {
        maxValue = Units.convert(maxValue, oldUnit, value);
        hotspot.setMaxValue(maxValue);
      }
      if (!Double.isNaN(defaultValue)) {
        defaultValue = Units.convert(defaultValue, oldUnit, value);
        hotspot.setDefaultValue(defaultValue);
      }
      // The current value is converted as well, so the same physical quantity is shown in the new
      // unit.
      hotspot.setValue(Units.convert(oldValue, oldUnit, value));

      ((JLabel) this.labels.get(i)).setText(this.value.toString());
    }
  }
}
