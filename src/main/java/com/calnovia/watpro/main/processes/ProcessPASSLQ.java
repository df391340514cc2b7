package com.calnovia.watpro.main.processes;

/**
 * Adds nothing; all behaviour comes from DualRegionProcess.
 */
public class ProcessPASSLQ extends DualRegionProcess
{
}
