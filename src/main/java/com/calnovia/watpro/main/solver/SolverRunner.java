package com.calnovia.watpro.main.solver;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.Settings;
import com.calnovia.watpro.main.processes.DisinfectantKinetics;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.LicenseChecker;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.ProgressDialog;

import java.util.LinkedList;

/**
 * Orders the processes and iterates the solver over them.
 */
public final class SolverRunner
{
  //----------------------------------------------------------------------
  /**
   * Create a new runner and immediately do the work of solving.
   * @param items A list of the items to be solved.
   * @param dialog The progress window/dialog to use where feedback
   *  will be provided to the user during the solving process.
   * @throws SolverException If the solver fails or the user
   *  cancels the solving process.
   */
  public SolverRunner(LinkedList items, ProgressDialog dialog) throws SolverException
  //----------------------------------------------------------------------
  {
    runSolver(items, dialog);
  }

  //------------------------------------------------------------
  private void runSolver(LinkedList items, ProgressDialog dialog)throws SolverException
  //------------------------------------------------------------
  {
    // A lost license stops the run before any solving. In the not-attempted case, an unlicensed
    // run only sets the loading flag and then continues.
    if (LicenseChecker.isNotAttempted())
    {
      if (!App.isLoading() && !LicenseChecker.isLicensed())
      {
        App.setLoading(true);
      }
    } else if (LicenseChecker.isLicenseLost()) {
      throw new SolverException(
          Localization.translate("The connection to your license has been lost.")
          + "\n" + Localization.translate("Error.pleaseRestart"));
    }

    // The process maths reads the calibration models of the layout being solved.
    DisinfectantKinetics.use(items.isEmpty() ? null : ((UnitProcess) items.get(0)).getDiagram());

    // executables arrive in solver order, so within each pass a process is solved after the
    // processes upstream of it, except for loop members.
    ProcessSolver solver = new ProcessSolver(items);
    UnitProcess[] executables = solver.solve();

    for (int i = 0; i < executables.length; ++i)
    {
      // Every process is prepared once before the first pass, not on each iteration.
      executables[i].allocate(1);
      executables[i].applyDefaults();
    }

    iterate(0, executables, dialog);
  }

  //------------------------------------------------------------
  private static void iterate(
      int sequence,
      UnitProcess[] processes,
      ProgressDialog dialog)
  throws SolverException
  //------------------------------------------------------------
  {
    int iteration = 0;
    boolean stable = false;

    // Iterate until we meet the minimum iterations and a stable state is achieved,
    // up to the maximum number of iterations.
    while ((iteration < Settings.minIterations) || (!stable && iteration < Settings.maxIterations))
    {
      dialog.setMessage(Localization.translate("Solving") +
          " " + Localization.translate("iteration:") + iteration);

      // At least minIterations passes always run, and after that the loop stops at the first pass
      // where no process reports a change, up to maxIterations. With min 3 and max 50, passes 0 to
      // 2 always run. stable stays true only if no solve(0) call in the pass returns true.
      stable = true;
      for (int i = 0; i < processes.length; ++i)
      {
        // Cancellation is checked before each process, so a request takes effect within one
        // process.
        if (dialog.isCancelled())
          throw new SolverException(Localization.translate("Solver cancelled by user."));

        if (processes[i].solve(0)) stable = false;
      }

      ++iteration;
    }

    // A pass that reaches stability on the last allowed iteration does not throw.
    if ((iteration == Settings.maxIterations) && !stable)
    {
      throw new SolverException(
          Localization.translate("Solver reached maximum iterations without "
              + "finding a solution."));
    }
  }

}
