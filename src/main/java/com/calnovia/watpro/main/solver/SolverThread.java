/*
 * Launches a solve for the plant panel. The constructor rebuilds the connections, takes the
 * process list, starts this thread and then shows the progress dialog. run builds a SolverRunner,
 * which does all of its work while being constructed. A SolverException is shown as an error
 * message, and any other exception offers to save an error report. In every case run then passes
 * the result, null after a failure, to the plant and closes the dialog.
 */
package com.calnovia.watpro.main.solver;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.ProgressDialog;

import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 *  Runs the solver in a seperate thread and opens a dialog to monitor progress.
 *
 */
//=================================================================================
public final class SolverThread extends Thread
//=================================================================================
{
  private ProgressDialog dialog;
  private PlantPanel plant;
  private LinkedList processes = null;


  //-----------------------------------------------------------------------------
  public SolverThread(PlantPanel plant)
  //-----------------------------------------------------------------------------
  {
    this.plant = plant;
    // When the rebuild fails the constructor returns early. The thread never starts, and dialog
    // and processes stay null.
    if (!plant.rebuildConnections()) return;

    processes = plant.getProcesses();

    dialog = new ProgressDialog(App.frame);
    dialog.setMessage("Solving...");

    // Solving starts before the dialog is shown, and run hides and disposes the dialog when it
    // finishes.
    start();

    dialog.setVisible(true);
    // This runs after setVisible returns, and the returned value is not used.
    plant.isSolved();

    ComponentUtils.requestGc();
  }


  //-----------------------------------------------------------------------------
  @Override
  public final void run()
  //-----------------------------------------------------------------------------
  {
    // Short pause before solving
    try { Thread.sleep(100); } catch (InterruptedException ignored) {}

    SolverRunner result = null;
    try {
      // Because SolverRunner does all of its work in its constructor, result is non-null only when
      // solving completes without an exception.
      result = new SolverRunner(processes, dialog);
    } catch (SolverException ex) {
      // hide the dialog
      dialog.setVisible(false);

      JOptionPane.showMessageDialog(App.frame,
          ex.getMessage(),
          Localization.translate("Solver Error"),
          JOptionPane.ERROR_MESSAGE);
    } catch (Exception ex) {
      ex.printStackTrace();

      int response = JOptionPane.showConfirmDialog(App.frame,
          "An error occurred while attempting to solve the layout.\n\n" +
          "Save the status to a file to send to Acme Software for debugging?",
          Localization.translate("Solver Error"),
          JOptionPane.YES_NO_OPTION,
          JOptionPane.ERROR_MESSAGE);

      if (response == JOptionPane.YES_OPTION)
      {
        try {
          App.frame.saveErrorReport(ex);
        } catch (Exception ex2) {
          ex2.printStackTrace();
        }
      }
    }

    // This runs after either catch as well, so the plant receives null whenever the solve failed.
    plant.setSolution(result);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
