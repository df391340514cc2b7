/*
 * Receives nodes as the solver finishes them. Popping yields the reverse of finishing order, which
 * is the execution order. toString iterates from the bottom, so it prints in the opposite order.
 */
package com.calnovia.watpro.main.solver;

import java.util.Iterator;
import java.util.Stack;

/**
 * The solver argument is not stored.
 */
final class SolutionStack extends Stack
{
  //-----------------------------------------------------------------------------
  SolutionStack(ProcessSolver solver)
  //-----------------------------------------------------------------------------
  {
  }

  //-----------------------------------------------------------------------------
  @Override
  public final String toString()
  //-----------------------------------------------------------------------------
  {
    String s =
      new String("*****SolutionStack (reverse order)***********" + '\n');
    for (Iterator i = iterator(); i.hasNext(); )
      s += i.next().toString() + '\n';
    s += "-----------------";
    return s;
  }
}
