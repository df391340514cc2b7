package com.calnovia.watpro.main.solver;

/**
 * Exception thrown for errors occurring while running the solver.
 */
public final class SolverException extends Exception
{
  //------------------------------------------------------------
  public SolverException(String messageText)
  //------------------------------------------------------------
  {
    // SolverThread shows this message to the user exactly as given.
    super(messageText);
  }
}
