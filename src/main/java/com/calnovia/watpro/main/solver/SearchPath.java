package com.calnovia.watpro.main.solver;

import java.util.LinkedList;

/**
 * The current depth-first path. The last element of stack is the top.
 */
final class SearchPath
{
  private ProcessSolver solver;
  // stack is a list of search nodes, either process states or composite nodes.
  // The end of the list is the top of the stack.
  LinkedList stack;


  //-----------------------------------------------------------------------------
  SearchPath(ProcessSolver solver)
  //-----------------------------------------------------------------------------
  {
    this.solver = solver;
    stack = new LinkedList();
  }


  //-----------------------------------------------------------------------------
  public final SearchNode top()
  //-----------------------------------------------------------------------------
  {
    // Returns null when the path is empty.
    if (stack.isEmpty()) return null;
    return (SearchNode)stack.get(stack.size()-1);
  }

  //-----------------------------------------------------------------------------
  public final void push(ProcessState node)
  //-----------------------------------------------------------------------------
  {
    stack.add(node);
  }


  //-----------------------------------------------------------------------------
  public final void collapse(ProcessState node, SearchNode tail)
  //-----------------------------------------------------------------------------
  {
    // Remove the items from where node is found up to tail, absorb them
    // into a loop container, then push the loop container

    SearchNode stackitem;

    // Precondition: node is on the stack, either directly or inside a composite. Otherwise index
    // stays -1 and the remove below throws.
    CompositeNode loopcontainer = new CompositeNode(solver);
    // Find node in stack (begin looking at the bottom)
    int index = -1;
    for (int i = 0; i < stack.size(); ++i)
    {
      stackitem = (SearchNode)stack.get(i);
      if (stackitem instanceof CompositeNode)
      {
        if (node instanceof ProcessState)
        {
          if (((CompositeNode)stackitem).contains(node))
            { index = i; break; }
        } else {
          if (((CompositeNode)stackitem).equals(node))
            { index = i; break; }
        }
      } else {
        if (stackitem.equals(node))
          { index = i; break; }
      }
    }
    // Removing at the same index shifts later items down, so this takes every entry from the match
    // up to tail. With stack [A,B,C,D], node B and tail D, the entries B, C and D are absorbed and
    // the stack becomes [A, {B,C,D}].
    stackitem = (SearchNode)stack.remove(index);
    loopcontainer.absorb(stackitem);

    while (!stackitem.equals(tail))
    {
      stackitem = (SearchNode)stack.remove(index);
      loopcontainer.absorb(stackitem);
    }

    // The composite replaces the removed loop on top of the path.
    stack.add(loopcontainer);
  }
}
