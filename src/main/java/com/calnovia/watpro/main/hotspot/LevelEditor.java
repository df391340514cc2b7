package com.calnovia.watpro.main.hotspot;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.ColorPanel;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.TabbedDialog;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.UnitLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * Lets you edit the hotspot levels for a particular variable.
 */
final class LevelEditor extends JPanel {
   private final JComponent[] highRow;
   private final JComponent[] mediumRow;
   private final JComponent[] lowRow;

   private final QuantityParameter highParameter;
   private final QuantityParameter mediumParameter;
   private final QuantityParameter lowParameter;

   private final GridBagLayout layout;
   private final GridBagConstraints constraints;

   /**
    * Creates a new level editor to work on the given hotspot variable.
    * 
    * @param dialog Hotspot setup dialog this editor belongs to.
    * @param var Hotspot variable to edit.
    */
   public LevelEditor(HotspotSetupDialog dialog, HotspotVariable var) {
      setBorder(new EmptyBorder(5, 20, 5, 5));

      // Obtain the individual limit variables from the hotspot variable
      layout = new GridBagLayout();
      // A single constraints object is shared and mutated by buildRow and the bottom row. Each row
      // resets gridx, gridy and weightx before use.
      constraints = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, TabbedDialog.smallInsets, 0, 0);
      setLayout(layout);
      // The casts assume each limit is a QuantityParameter. An unknown key would make findLimit
      // return null.
      highParameter = (QuantityParameter) var.findLimit("High");
      mediumParameter = (QuantityParameter) var.findLimit("Medium");
      lowParameter = (QuantityParameter) var.findLimit("Low");

      // Group everything together
      GridBagConstraints consGrp = new GridBagConstraints();
      consGrp.gridx = 0;
      // The separator takes grid row 1 across six columns, and the level rows follow on rows 2 to
      // 5.
      consGrp.gridy = 1;
      consGrp.weightx = 1;
      consGrp.weighty = 0;
      consGrp.gridwidth = 6;
      consGrp.gridheight = 1;
      consGrp.anchor = GridBagConstraints.WEST;
      consGrp.fill = GridBagConstraints.BOTH;
      consGrp.insets = TabbedDialog.paneInsets;
      consGrp.ipadx = 0;
      consGrp.ipady = 0;
      JSeparator grp = new JSeparator();
      grp.setPreferredSize(new Dimension(10, 3));
      layout.setConstraints(grp, consGrp);
      add(grp);

      // The high row
      highRow = buildRow(2, highParameter, var.highColor(), true);

      // The medium row
      mediumRow = buildRow(3, mediumParameter, var.mediumColor(), false);

      // The low row
      lowRow = buildRow(4, lowParameter, var.lowColor(), false);

      // The bottom row of color below low level
      JComponent[] row = new JComponent[3];
      constraints.gridx = 1;
      constraints.gridy = 5;
      constraints.weightx = 1;
      row[0] = new JLabel(Localization.translate("less than the low level"));
      layout.setConstraints(row[0], constraints);
      add(row[0]);

      constraints.weightx = 0;
      ++constraints.gridx;

      ColorPanel panel = new ColorPanel(var.belowLowColor());
      panel.setPreferredSize(new Dimension(10, 10));
      layout.setConstraints(panel, constraints);
      add(panel);

      // Update the colors on any zoning editors
      if (highRow[2] instanceof ScaledHotspotModel) {
         ScaledHotspotModel model = (ScaledHotspotModel) highRow[2];
         model.addHotspot((NumericField) mediumRow[1], (JLabel) mediumRow[2]);
         model.addHotspot((NumericField) lowRow[1], (JLabel) lowRow[2]);
      }
   }

   /**
    * Constructs a row for the component editors.
    * 
    * @param gridy The line to put the row on.
    * @param info Quantity parameter for the row.
    * @param color Color for this row.
    * @param withUnitEditor Whether the row gets the unit editor instead of a plain unit label.
    * @return Resulting row components.
    */
   private JComponent[] buildRow(int gridy, QuantityParameter info, Color color, boolean withUnitEditor) {
      JComponent[] row = new JComponent[3];
      constraints.gridx = 1;
      constraints.gridy = gridy;
      constraints.weightx = 1;
      row[0] = new JLabel(info.displayName);
      layout.setConstraints(row[0], constraints);
      add(row[0]);

      constraints.weightx = 0;
      ++constraints.gridx;
      ColorPanel panel = new ColorPanel(color);
      panel.setPreferredSize(new Dimension(10, 10));
      layout.setConstraints(panel, constraints);
      add(panel);

      ++constraints.gridx;
      JLabel label = new JLabel(Localization.translate("greater than"));
      layout.setConstraints(label, constraints);
      add(label);

      ++constraints.gridx;
      // The field starts at the default and is overwritten with the current value further down.
      row[1] = new NumericField(info.defaultValue);
      ((NumericField) row[1]).setHighlightChanged(false);
      // NaN means no bound.
      if (!Double.isNaN(info.minValue)) {
         ((NumericField) row[1]).setMinValue(info.minValue);
      }
      if (!Double.isNaN(info.maxValue)) {
         ((NumericField) row[1]).setMaxValue(info.maxValue);
      }
      layout.setConstraints(row[1], constraints);
      add(row[1]);

      ++constraints.gridx;
      // Without a unit, row[2] stays null. An 80-wide spacer keeps this column aligned with rows
      // that do have a unit.
      if (info.defaultUnit == null) {
         row[2] = null;
         JPanel spacer = new JPanel();
         spacer.setPreferredSize(new Dimension(80, 10));
         layout.setConstraints(spacer, constraints);
         add(spacer);
      }
      else {
         if (withUnitEditor) {
            row[2] = new ScaledHotspotModel(info.defaultUnit, (NumericField) row[1]);
         }
         else {
            row[2] = new JLabel(info.defaultUnit.toString());
            row[2].setPreferredSize(new Dimension(80, 10));
         }
         layout.setConstraints(row[2], constraints);
         add(row[2]);
      }

      // Dump in the default values
      if (row[2] != null) {
         // UnitLabel is tested first so the unit editor receives a Unit rather than plain text.
         if (row[2] instanceof UnitLabel) {
            ((UnitLabel) row[2]).setValue(info.unit, true);
         }
         else if (row[2] instanceof JLabel) {
            ((JLabel) row[2]).setText(info.unit.toString());
         }
      }
      ((NumericField) row[1]).setValue(info.value);

      return row;
   }

   /**
    * Applies the changes in the various fields back to the target
    * hotspot variable.
    */
   public void applyChanges() {
      // Values are compared exactly, so any difference counts as a change.
      boolean changed = false;
      double value = ((NumericField) highRow[1]).getValue();
      if (highParameter.value != value) {
         highParameter.value = value;
         changed = true;
      }
      value = ((NumericField) mediumRow[1]).getValue();
      if (mediumParameter.value != value) {
         mediumParameter.value = value;
         changed = true;
      }
      value = ((NumericField) lowRow[1]).getValue();
      if (lowParameter.value != value) {
         lowParameter.value = value;
         changed = true;
      }

      // The unit chosen on the high row applies to all three levels
      if (highRow[2] != null) {
         // The cast holds because highRow[2] is non-null only when the high row was built with the
         // unit editor.
         Unit unit = ((UnitLabel) highRow[2]).getValue();
         if (!unit.equals(highParameter.unit)) {
            highParameter.unit = unit;
            mediumParameter.unit = unit;
            lowParameter.unit = unit;
            changed = true;
         }
      }

      // Only ever marks the model dirty. An unchanged editor leaves the flag as it was.
      if (changed) {
         App.setDirty(changed);
      }
   }

   /**
    * Checks if the levels specified in this editor are valid.
    * 
    * @return Validity status of these values.
    */
   public boolean checkLevels() {
      double high = ((NumericField) highRow[1]).getValue();
      double medium = ((NumericField) mediumRow[1]).getValue();
      double low = ((NumericField) lowRow[1]).getValue();

      // The levels must be strictly ordered, high > medium > low, so equal levels are rejected.
      // Example: high 5 with medium 5 fails. This ordering keeps every color band in
      // HotspotVariable.colorFor reachable.
      if (high <= medium) {
         JOptionPane.showMessageDialog(this, Localization.translate("High level must be greater than medium level."), Localization.translate("Input Error"),
               JOptionPane.ERROR_MESSAGE);
         return false;
      }
      else if (medium <= low) {
         JOptionPane.showMessageDialog(this, Localization.translate("Medium level must be greater than low level."), Localization.translate("Input Error"),
               JOptionPane.ERROR_MESSAGE);
         return false;
      }
      else {
         return true;
      }
   }
}
