package com.calnovia.watpro.main.processes;

/* Like ProcessCLRWEL */
public class ProcessCONTAC extends ProcessCLRWEL
{
}
