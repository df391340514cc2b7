package com.calnovia.watpro.main.model;

/**
 * This exception is thrown by <code>SelectionPanel</code> when the
 * <code>PlantPanel</code> it is built from contains no processes.
 * 
 */
public final class SelectionException extends Exception {}
