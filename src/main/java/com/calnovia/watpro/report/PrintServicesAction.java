package com.calnovia.watpro.report;

import java.awt.print.PrinterJob;
import java.security.PrivilegedAction;

/**
 * Privileged action that looks up all available print services
 */
final class PrintServicesAction implements PrivilegedAction {
	
	PrintServicesAction(ImagePrinter parent) {
	}
	
	/**
	 * Returns every printer service; the caller replaces a null or empty result with the asked
	 * service.
	 */
	@Override
	public Object run() {
		return PrinterJob.lookupPrintServices();
	}
}
