package com.calnovia.watpro.main.hotspot;

import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.WatproFileLoader;
import com.calnovia.watpro.main.model.ProcessValue;
import com.calnovia.watpro.main.model.ProcessValues;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.editor.BooleanParameter;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.Unit;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A hotspot process variable with bounding limits for the color display.
 */
public final class HotspotVariable {
   /**
    * Not final because copyFrom and readXml replace the process value.
    */
   private ProcessValue processValue;
   private final QuantityParameter highLimit;
   private final QuantityParameter mediumLimit;
   private final QuantityParameter lowLimit;
   /**
    * The order is High, Medium, Low. copyFrom pairs limits by index, so both objects must keep
    * this order.
    */
   private final ProcessVariable[] limits;

   /**
    * When set, the color scale is flipped, with green for high values and red for values below the
    * low level.
    */
   private boolean reversed = false;

   private static final Color red = Color.red;
   private static final Color orange = new Color(255, 111, 0);
   private static final Color yellow = Color.yellow;
   private static final Color green = Color.green;

   /**
    * Brings up the setup dialog.
    * 
    * @param hotspots
    */
   public static void openSetupDialog(HotspotVariable[] hotspots) {
      HotspotSetupDialog dlg = new HotspotSetupDialog(hotspots);
      dlg.showCentered();
   }

   /**
    * All three limits take the process value's unit at construction.
    */
   public HotspotVariable(ProcessValue processValue, double high, double medium, double low, boolean rev) {
      this.processValue = processValue;
      reversed = rev;

      highLimit = new QuantityParameter("High", "High level", high, processValue.getUnit());
      mediumLimit = new QuantityParameter("Medium", "Medium level", medium, processValue.getUnit());
      lowLimit = new QuantityParameter("Low", "Low level", low, processValue.getUnit());

      limits = new ProcessVariable[3];
      limits[0] = highLimit;
      limits[1] = mediumLimit;
      limits[2] = lowLimit;
   }

   @Override
   public String toString() {
      return processValue.toString();
   }

   /**
    * Returns the limit associated with the given key. Valid keys are
    * High, Medium, and Low.
    * 
    * @param key
    * @return The corresponding limit.
    */
   public ProcessVariable findLimit(String key) {
      // Keys must match exactly. Any other key returns null.
      for (ProcessVariable limit : limits) {
         if (limit.key.equals(key)) {
            return limit;
         }
      }
      return null;
   }

   /**
    * Returns the color appropriate to the given process.
    * 
    * @param process
    * @return The color.
    */
   public Color colorFor(UnitProcess process) {
      // Only the first balance set is consulted.
      ProcessValues vals = process.getBalanceSets()[0];

      double value = vals.getValue(processValue.getCode());
      // A missing value gives no color rather than a band.
      if (Double.isNaN(value)) {
         return null;
      }

      // All comparisons are strict, so a value equal to a limit falls into the band below it.
      // Example: with limits 10, 5 and 1, the value 10 gets the medium color and 1 gets the
      // below-low color. The bands assume high > medium > low, as LevelEditor.checkLevels
      // enforces.
      if (value > highLimit.getConvertedValue()) {
         return highColor();
      }
      else if (value > mediumLimit.getConvertedValue()) {
         return mediumColor();
      }
      else if (value > lowLimit.getConvertedValue()) {
         return lowColor();
      }
      else {
         return belowLowColor();
      }
   }

   /**
    * @return The description of the high hotspot level.
    */
   public String highDescription() {
      return describe(">", highLimit);
   }

   /**
    * @return The description of the medium hotspot level.
    */
   public String mediumDescription() {
      return describe(">", mediumLimit);
   }

   /**
    * 
    * @return The description of the low hotspot level.
    */
   public String lowDescription() {
      return describe(">", lowLimit);
   }

   /**
    * @return The description of the lower bound of hotspots.
    */
   public String lowBoundDescription() {
      return describe("<=", lowLimit);
   }

   /**
    * Uses the stored value and unit as entered, not the converted value that colorFor compares
    * against.
    */
   private static String describe(String op, QuantityParameter param) {
      double amt = param.value;
      Unit unit = param.unit;
      String result = op + WatproFileLoader.formatSignificant(amt, Settings.sigDigits);
      if (unit != null) {
         result += " " + unit.toString();
      }
      return result;
   }

   /**
    * Copies the values from another hotspot variable.
    * 
    * @param orig
    */
   public void copyFrom(HotspotVariable orig) {
      // The process value is shared by reference with orig.
      processValue = orig.processValue;
      for (int i = 0; i < 3; ++i) {
         // Every limit built by the constructor is a QuantityParameter, so only the second branch
         // runs for them.
         if (limits[i] instanceof BooleanParameter) {
            ((BooleanParameter) limits[i]).selected = ((BooleanParameter) orig.limits[i]).selected;
         }
         else if (limits[i] instanceof QuantityParameter) {
            ((QuantityParameter) limits[i]).copyFrom((QuantityParameter) orig.limits[i]);
         }
      }
   }

   /**
    * Writes the XML format for the hotspot variable definition.
    * 
    * @param doc
    * @param elem
    */
   public void writeXml(Document doc, Element elem) {
      // Write the process value
      elem.setAttribute("id", Integer.toString(processValue.getCode()));

      // Write the color order
      elem.setAttribute("reversed", (reversed) ? "true" : "false");

      // Write the various levels
      for (ProcessVariable var : limits) {
         Element varElem = doc.createElement("Variable");
         // readXml matches children back to limits by this key.
         varElem.setAttribute("cryptic", var.key);
         var.writeXml(varElem);
         elem.appendChild(varElem);
      }
   }

   /**
    * Reads the definition from the XML representation.
    * 
    * @param elem The element corresponding to the hotspot variable.
    */
   public void readXml(Element elem) {
      try {
         // A missing or non-numeric id throws here. The outer catch then skips the rest, leaving
         // reversed and the limits unchanged.
         processValue = ProcessValues.getProcessValue(Integer.parseInt(elem.getAttribute("id")));

         String ord = elem.getAttribute("reversed");
         // Only the exact text "true" reverses the colors. Any other value gives false.
         reversed = (ord != null && ord.equals("true")) ? true : false;

         NodeList children = elem.getElementsByTagName("Variable");
         for (int i = 0; i < children.getLength(); ++i) {
            // Each child has its own try, so one bad entry does not stop the others from loading.
            // Children whose key matches no limit are ignored.
            try {
               Element subelem = (Element) children.item(i);
               String key = subelem.getAttribute("cryptic");
               for (ProcessVariable var : limits) {
                  if (key.equals(var.key)) {
                     var.readXml(subelem);
                  }
               }
            }
            catch (Exception ex2) {
               ex2.printStackTrace();
            }
         }
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Checks if this hotspot variable applies to the given process
    * value.
    * 
    * @param values process value.
    * @return True if this variable applies to it.
    */
   final boolean belongsTo(ProcessValue values) {
      // Identity comparison, not equals.
      return processValue == values;
   }

   /**
    * @return The color to use for a high value.
    */
   final Color highColor() {
      if (reversed) {
         return green;
      }
      else {
         return red;
      }
   }

   /**
    * @return The color to use for a medium-high value.
    */
   final Color mediumColor() {
      if (reversed) {
         return yellow;
      }
      else {
         return orange;
      }
   }

   /**
    * @return The color to use for a medium-low value.
    */
   final Color lowColor() {
      if (reversed) {
         return orange;
      }
      else {
         return yellow;
      }
   }

   /**
    * @return The color to use for a low value.
    */
   final Color belowLowColor() {
      if (reversed) {
         return red;
      }
      else {
         return green;
      }
   }
}
