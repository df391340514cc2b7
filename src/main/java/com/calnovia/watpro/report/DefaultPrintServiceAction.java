package com.calnovia.watpro.report;

import java.awt.GraphicsConfiguration;
import java.awt.print.PrinterJob;
import java.security.PrivilegedAction;

import javax.print.PrintService;

/**
 * Privileged action that looks up the print service of a printer job
 */
final class DefaultPrintServiceAction implements PrivilegedAction {

	private GraphicsConfiguration configuration;
	private PrinterJob printerJob;	
	
	DefaultPrintServiceAction(ImagePrinter dlp, PrinterJob pjb, GraphicsConfiguration cfg) {
		printerJob = pjb;
		configuration=cfg;
	}
	
	/**
	 * Returns the job's current service; when there is none, warns that no print service is
	 * installed and returns null, which the caller treats as an abort.
	 */
	@Override
	public Object run() {
		PrintService ps;
		if ((ps = printerJob.getPrintService())==null) {
			PrintServiceDialog.warnNoPrintService(configuration);
			return null;
		}
		return ps;
	}
}
