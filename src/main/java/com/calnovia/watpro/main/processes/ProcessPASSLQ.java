package com.calnovia.watpro.main.processes;

/**
 * Adds nothing; all behaviour comes from MultiInletProcess.
 */
public class ProcessPASSLQ extends MultiInletProcess
{
}
