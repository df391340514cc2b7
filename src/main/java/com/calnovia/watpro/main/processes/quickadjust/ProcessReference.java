/*
 * Identifies a pinned variable by its owning process and its name, and looks the variable up on
 * demand instead of holding it. resolveVariable finds the name on a UnitProcess. matches compares
 * a process object and key by identity. matchesNames compares a process short name and a variable
 * display name read from a spreadsheet.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.editor.ProcessVariable;

/**
 * A convenient way to store a reference to a process variable by its owning process and name.
 */
class ProcessReference {
   
   /**
    * Typed as Object but only ever assigned a UnitProcess or null by the constructors.
    */
   private final Object process;
   private final String name;

   public ProcessReference(UnitProcess process, String name) {
      this.process = process;
      this.name = name;
   }

   /**
    * The grid is not stored; a reference built this way has a null process.
    */
   public ProcessReference(PlantPanel grid, String name) {
      this.process = null;
      this.name = name;
   }

   public String getName() {
      return name;
   }

   Object getProcess() {
      return process;
   }

   ProcessVariable resolveVariable() {
      // With no process there is nothing to look the name up on, so null is returned.
      if (process == null)
         return null;
      if (process instanceof UnitProcess)
         return ((UnitProcess)process).getVariable(name);
      else
         return null;
   }

   boolean matches(Object aProcess, Object aName) {
      if (aProcess != null && !(aProcess instanceof UnitProcess))
         return false;
      // The process is compared by identity, so only the same UnitProcess instance, or null
      // against null, can match.
      if (process != aProcess || !(aName instanceof String) || !name.equals((String)aName))
         return false;
      return true;
   }

   boolean matchesNames(String procName, String varName) {
      // If only one of procName and the stored process is null, the result is false.
      if (procName == null || process == null) {
         if (procName != null || process != null || !varName.equals(resolveVariable().displayName))
            return false;
      }
      else {
         // With both present, the sheet's process name must equal getShortName and its variable
         // name must equal displayName, for example P1 and Flow.
         if (process instanceof UnitProcess) {
            if (!procName.equals(((UnitProcess)process).getShortName()) ||
                 !varName.equals(resolveVariable().displayName))
               return false;
         }
         else return false;
      }
      return true;
   }
}
