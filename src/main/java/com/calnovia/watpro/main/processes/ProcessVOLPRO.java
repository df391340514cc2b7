/*
 * Reuses ProcessCLRWEL unchanged and declares no members of its own.
 */
package com.calnovia.watpro.main.processes;

public class ProcessVOLPRO extends ProcessCLRWEL
{
}
