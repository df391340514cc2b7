/*
 * Lets the solver ask either kind of node for its next unexplored child.
 */
package com.calnovia.watpro.main.solver;

interface SearchNode
{
  public ProcessState nextChild();
}
