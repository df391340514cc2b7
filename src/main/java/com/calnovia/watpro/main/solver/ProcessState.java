package com.calnovia.watpro.main.solver;

import com.calnovia.watpro.main.ProcessConnection;
import com.calnovia.watpro.main.processes.UnitProcess;

import java.util.LinkedList;

/**
 * Search node for a single process. Its children are the destinations of the process's output
 * links.
 */
final class ProcessState implements SearchNode
{
  private ProcessSolver solver;
  UnitProcess process;
  // tried parallels outputLinks and keeps track of which children have been visited
  private LinkedList outputLinks;
  private boolean[] tried;


  //-----------------------------------------------------------------------------
  public ProcessState(ProcessSolver solver, UnitProcess process)
  //-----------------------------------------------------------------------------
  {
    this.solver = solver;
    this.process = process;

    // tried[i] marks output link i as already offered.
    outputLinks = process.getOutputLinks();
    tried = new boolean[outputLinks.size()];
    for (int i = 0 ; i < tried.length ; ++i) tried[i] = false;
  }


  //-----------------------------------------------------------------------------
  @Override
  public final ProcessState nextChild()
  //-----------------------------------------------------------------------------
  {
    // Return the next untried child, or null if there is none left.
    for (int i = 0; i < tried.length; ++i)
    {
      if (!tried[i])
      {
        // The flag is set even when the child is skipped, so each link is offered at most once.
        tried[i] = true;

        ProcessConnection link = (ProcessConnection)outputLinks.get(i);

        // A child is only returned while it is still on the problem list.
        ProcessState trial = new ProcessState(solver, link.getDest());

        // The returned state is new, with all of its links untried. It still matches the
        // problem-list entry because the process is the same.
        if (solver.problems.contains(trial))
          return new ProcessState(solver, link.getDest());
      }
    }
    return null;
  }


  //-----------------------------------------------------------------------------
  @Override
  public final boolean equals(Object object)
  //-----------------------------------------------------------------------------
  {
    // Two states are equal only when they wrap the same process instance.
    if (object instanceof ProcessState)
    {
      if (((ProcessState)object).process == process)
        return true;
      else
        return false;
    }
    return false;
  }


  //-----------------------------------------------------------------------------
  @Override
  public final String toString()
  //-----------------------------------------------------------------------------
  {
    return process.getShortName();
  }
}
