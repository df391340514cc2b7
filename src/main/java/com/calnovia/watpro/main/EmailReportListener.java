package com.calnovia.watpro.main;

import com.calnovia.watpro.utils.AboutDialog;
import com.calnovia.watpro.utils.EmailSupportMenuItem;

import java.io.File;

/**
 * Action listener for sending email support reports
 * Gathers license information for support requests
 */
final class EmailReportListener implements java.awt.event.ActionListener {
    private MainFrame frame;
    private EmailSupportMenuItem supportItem;
    
    /**
     * Create an email report listener
     * @param frame the parent frame
     * @param supportItem the email support menu item
     */
    EmailReportListener(MainFrame frame, EmailSupportMenuItem supportItem) {
        this.frame = frame;
        this.supportItem = supportItem;
    }
    
    /**
     * Send email support report with license information
     * Includes company, user name, and the current file's directory if a file is open
     * @param event the action event
     */
    @Override
	public final void actionPerformed(java.awt.event.ActionEvent event) {
        // Build email message with license information
        String companyLine = "Company: " + AboutDialog.getCompany();
        // The body has two lines, company then user name, each ended by a newline.
        String message;
        message = companyLine + "\n";
        message = message + "User Name: ";
        message = message + AboutDialog.getUserName();
        message = message + "\n";
        
        File directory;
        // With no file open, no directory is passed. Otherwise the open file's parent folder is
        // passed, which getParentFile leaves null for a bare file name.
        if (this.frame.filePath != null) {
            // File is open - pass its parent directory
            directory = (new File(this.frame.filePath)).getParentFile();
            // The subject joins the product name, version and suffix with no separators.
            this.supportItem.sendEmail("WatPro" + App.version + App.versionSuffix, 
                           message, directory);
        } else {
            // No file open
            this.supportItem.sendEmail("WatPro" + App.version + App.versionSuffix, 
                           message, null);
        }
    }
}
