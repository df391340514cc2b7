/*
 * Merges process states that form a loop during the search into one node, so the solver handles
 * the cycle as a unit. absorb flattens nested composites, so the member list holds only process
 * states. nextChild asks each member in turn and returns the first child any of them offers. Two
 * composites are equal when they have the same size and every member of one is in the other.
 */
package com.calnovia.watpro.main.solver;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The solver argument is not used by the constructor.
 */
final class CompositeNode implements SearchNode
{
  // The process states merged into this node when a loop is collapsed
  LinkedList nodes = new LinkedList();


  //-----------------------------------------------------------------------------
  CompositeNode(ProcessSolver solver)
  //-----------------------------------------------------------------------------
  {
  }

  //-----------------------------------------------------------------------------
  public final void absorb(SearchNode other)
  //-----------------------------------------------------------------------------
  {
    // A composite's members are copied one by one rather than nested. Any other node is cast to
    // ProcessState, so a different SearchNode type would throw ClassCastException.
    if (other instanceof CompositeNode)
    {
      for (int i = 0; i < ((CompositeNode)other).nodes.size(); ++i)
        nodes.add(((CompositeNode)other).nodes.get(i));
    } else
      nodes.add((ProcessState)other);
  }


  //-----------------------------------------------------------------------------
  @Override
  public final ProcessState nextChild()
  //-----------------------------------------------------------------------------
  {
    // Return the first child node that is not null.
    for (int i = 0; i < nodes.size(); ++i)
    {
      // Members earlier in the list are drained first. Each call advances that member's tried
      // flags, so repeated calls walk through all members' children in order.
      ProcessState child = ((ProcessState)nodes.get(i)).nextChild();
      if (child != null)
        return child;
    }
    return null;
  }


  //-----------------------------------------------------------------------------
  public final boolean contains(ProcessState node)
  //-----------------------------------------------------------------------------
  {
    // Membership uses ProcessState.equals, which matches states that wrap the same process object.
    return nodes.contains(node);
  }


  //-----------------------------------------------------------------------------
  @Override
  public final boolean equals(Object object)
  //-----------------------------------------------------------------------------
  {
    if (object instanceof CompositeNode)
    {
      // Two lists with different sizes are unequal. Lists of the same size are equal when every
      // element of the other list is found here, so a different order still counts as equal.
      if (((CompositeNode)object).nodes.size() != nodes.size()) return false;
      for (int i = 0; i < ((CompositeNode)object).nodes.size(); ++i)
      {
        if (!nodes.contains(((CompositeNode)object).nodes.get(i))) return false;
      }
      return true;
    }
    return false;
  }


  //-----------------------------------------------------------------------------
  @Override
  public final String toString()
  //-----------------------------------------------------------------------------
  {
    // Each member's name is followed by '-', so members A and B give "A-B-".
    String s = "";
    for (Iterator i = nodes.iterator(); i.hasNext(); )
      s += i.next().toString() + '-';
    return s;
  }
}
