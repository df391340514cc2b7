/*
 * Writes edits from a ProcessRow back to its parameter: on each change it reads the row's number
 * field and unit editor and sets both on the target in one call.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.processes.editor.SelectableQuantityParameter;
import com.calnovia.watpro.utils.Unit;
import com.calnovia.watpro.utils.ValueListener;

final class ProcessValueUpdater implements ValueListener {

   private ProcessRow owner;
   private SelectableQuantityParameter target;

   ProcessValueUpdater(ProcessRow owner, SelectableQuantityParameter target) {
      this.owner = owner;
      this.target = target;
   }

   @Override
   public final void valueChanged() {
      double v = owner.numberField.getValue();
      Unit u = owner.unitEditor.getValue();
      target.setValueAndUnit(v, u);
   }
}
