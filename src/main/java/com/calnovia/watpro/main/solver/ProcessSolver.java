package com.calnovia.watpro.main.solver;

import com.calnovia.watpro.main.processes.UnitProcess;

import java.util.LinkedList;

/**
 * Orders unit processes so that, apart from loops, each process comes before the processes its
 * output links feed. A loop found during the search is merged into one composite node, and its
 * members are emitted together.
 */
public final class ProcessSolver
{
  // Process states still to be attempted by the solver
  ProblemList problems = new ProblemList(this);


  //-----------------------------------------------------------------------------
  public ProcessSolver(LinkedList list)
  //-----------------------------------------------------------------------------
  {
    // One ProcessState is made per process, in list order, and the first entry is where the first
    // search starts. Every element must be a UnitProcess or the cast fails.
    for (int i = 0; i < list.size(); ++i)
    {
      ProcessState proc_state = new ProcessState(this, (UnitProcess)list.get(i));
      problems.add(proc_state);
    }
  }


  //-----------------------------------------------------------------------------
  public final UnitProcess[] solve()
  //-----------------------------------------------------------------------------
  {
    SearchPath current_path;
    SearchNode current_node;
    SearchNode next_node;
    ProcessState returned_node;
    // The SolutionStack is a stack of SearchNodes
    SolutionStack solution = new SolutionStack(this);

    while (!problems.isEmpty())
    {
      // Initialization, begin a new problem
      current_path = new SearchPath(this);
      next_node = problems.first();
      current_path.push((ProcessState)next_node);

      // Dispatch (put it on the search path)
      while (true)
      {
        returned_node = next_node.nextChild();
        if (returned_node == null)
        {
          // No child left to explore: this node is finished
          current_node = next_node;
          // The path never holds two equal nodes because a repeat is collapsed instead, so this
          // removes exactly the top entry.
          current_path.stack.remove(current_node);

          // Take it off the problem list
          problems.remove(current_node);
          // Save it in the solution stack
          solution.push(current_node);
          // An empty path means the starting node itself is finished.
          if (current_path.stack.isEmpty()) break; // get out of this dispatch loop and
                                                   // pick another problem to try
          // Backtrack
          next_node = current_path.top();
        } else {
          // Is there a duplicate stored on the current search path?
          boolean duplicate = false;
          // A child that is already on the path closes a loop, and everything from its position up
          // to the top is one cycle.
          for (int i = 0; i < current_path.stack.size(); ++i)
          {
            SearchNode temp_node = (SearchNode)current_path.stack.get(i);
            // Either we find a duplicate and return true, or we reach
            // the end of the path and return false
            if (temp_node instanceof CompositeNode)
            {
              if (((CompositeNode)temp_node).contains(returned_node))
                { duplicate = true;  break; }
            } else {
              if (temp_node.equals(returned_node))
                { duplicate = true;  break; }
            }
          }

          if (duplicate)
          {
            // This node is a duplicate; Collapse the loop
            current_path.collapse(returned_node, next_node);
            // Backtrack
            next_node = current_path.top();
          }  else {
            // This is a regular node; explore
            current_path.push(returned_node);
            next_node = returned_node;
          }
        }
      }
    }

    // Pop the solution stack into the list of processes in the order
    // in which they will be executed.
    LinkedList executable_stack = new LinkedList();
    SearchNode temp;
    // Nodes were pushed as they finished, so popping reverses that order and the node that
    // finished last, upstream of the rest, comes out first.
    while (!solution.empty())
    {
      temp = (SearchNode)solution.pop();
      if (temp instanceof ProcessState)
      {
        executable_stack.add(((ProcessState)temp).process);
      } else {
        // Add every process merged into the composite node
        for (int i = 0; i < ((CompositeNode)temp).nodes.size(); ++i)
          executable_stack.add(((ProcessState)((CompositeNode)temp).nodes.get(i)).process);
      }
    }

    // An empty process list gives an empty array.
    return (UnitProcess[])executable_stack.toArray(new UnitProcess[0]);
  }
}
