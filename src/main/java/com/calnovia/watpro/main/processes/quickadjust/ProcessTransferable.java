/*
 * Carries a dragged row's index within the VariableListPanel as a JVM-local Integer, so the data
 * can be taken only inside this running program. Each instance builds its own single flavor, and
 * the label argument is not stored.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

final class ProcessTransferable implements Transferable {

   private final DataFlavor flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType +
           ";class=java.lang.Integer");
   private final Integer componentIndex;

   public ProcessTransferable(DraggableLabel label, Integer componentIndex) throws ClassNotFoundException {
      this.componentIndex = componentIndex;
   }

   @Override
   public final DataFlavor[] getTransferDataFlavors() {
      DataFlavor flavor[] = {this.flavor};

      return flavor;
   }

   @Override
   public final boolean isDataFlavorSupported(DataFlavor flavor) {
      return this.flavor.equals(flavor);
   }

   @Override
   public final Object getTransferData(DataFlavor flavor) {
      // The requested flavor is not checked; the index is returned for any flavor.
      return componentIndex;
   }
}
