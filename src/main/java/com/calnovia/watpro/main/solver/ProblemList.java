/*
 * Holds the process states the solver has not yet finished. solve repeatedly takes first() to
 * start a search and calls remove once a node, or a whole collapsed loop, is placed on the
 * solution stack. ProcessState.nextChild calls contains so that only unfinished processes are
 * offered as children.
 */
package com.calnovia.watpro.main.solver;

import java.util.Iterator;
import java.util.LinkedList;

final class ProblemList
{
  // The problem list is a list of all of the ProcessStates that need to
  // be tried. The search algorithm takes nodes from the problem
  // list and moves them to the solution stack.
  private LinkedList items = new LinkedList();


  //-----------------------------------------------------------------------------
  ProblemList(ProcessSolver solver)
  //-----------------------------------------------------------------------------
  {
  }


  //-----------------------------------------------------------------------------
  public final void add(ProcessState node)
  //-----------------------------------------------------------------------------
  {
    // No check for duplicates is made. The solver adds one state per process.
    items.add(node);
  }

  //-----------------------------------------------------------------------------
  public final boolean isEmpty()
  //-----------------------------------------------------------------------------
  {
    return items.isEmpty();
  }

  //-----------------------------------------------------------------------------
  public final SearchNode first()
  //-----------------------------------------------------------------------------
  {
    // This must only be called when isEmpty is false, because get(0) on an empty list throws
    // IndexOutOfBoundsException.
    return (SearchNode)items.get(0);
  }

  //-----------------------------------------------------------------------------
  public final void remove(SearchNode node)
  //-----------------------------------------------------------------------------
  {
    // Removal matches by equals, so a separate ProcessState object wrapping the same process
    // removes the stored one. Only the first match is removed.
    if (node instanceof ProcessState)
      items.remove(node);
    else {  // node is composite
      // For a collapsed loop, each member process state is removed.
      for (int i = 0; i < ((CompositeNode)node).nodes.size(); ++i)
        items.remove(((CompositeNode)node).nodes.get(i));
    }
  }

  //-----------------------------------------------------------------------------
  public final boolean contains(ProcessState node)
  //-----------------------------------------------------------------------------
  {
    // A match is any stored state wrapping the same process object.
    return items.contains(node);
  }

  //-----------------------------------------------------------------------------
  @Override
  public final String toString()
  //-----------------------------------------------------------------------------
  {
    // Lists one entry per line between a header line and a dashed footer.
    String s = new String("******ProblemList**********\n");
    for (Iterator i = items.iterator(); i.hasNext(); )
      s += i.next().toString() + '\n';
    s += "-----------------";
    return s;
  }
}
