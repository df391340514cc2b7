package com.calnovia.watpro.main.processes;

/**
 * Effluent Wastewater Process (EFFWW - Effluent Wastewater).
 */
public class ProcessEFFWW extends EmptyOutputProcess {
}
