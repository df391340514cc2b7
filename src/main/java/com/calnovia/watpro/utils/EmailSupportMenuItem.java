package com.calnovia.watpro.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

/**
 * An Email support menu item.
 *
 */
public class EmailSupportMenuItem extends JMenuItem {

  /**
   * Creates a Support E-mail Menu item.
   */
  public EmailSupportMenuItem() {
    super("Email 'support@helpdesk.example'");
  }

  /**
   * Send an e-mail to support.
   * @param subject the mail subject
   * @param content the mail body
   * @param path a file opened before mailing, may be null
   */
  public final void sendEmail(String subject, String content, File path) {
    // The file is opened first so it is at hand to attach; a failure to open is logged and the
    // mail is still sent.
    if (path != null) {
      try {
        Desktop.getDesktop().open(path);
      } catch (IOException ex) {
        Logger.getLogger(EmailSupportMenuItem.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    try {
      String note = "Don't forget to attach the layout file, if applicable to your question.";
      String line = "-----------------------------------";
      StringBuilder message = new StringBuilder(note);
      // Line breaks are added already encoded; encodeForMail() leaves '%' alone, so they pass
      // through as is.
      message.append("%0D%0A");
      message.append("%0D%0A");
      message.append(line);
      message.append("%0D%0A");
      message.append(content);
      URI uri = new URI(
              "mailto:support@helpdesk.example"
              + "?subject=" + encodeForMail(subject)
              + "&body=" + encodeForMail(message.toString())
      );
      // Failures are logged rather than thrown, so the menu action itself never fails.
      Desktop.getDesktop().mail(uri);
    } catch (URISyntaxException ex) {
      Logger.getLogger(EmailSupportMenuItem.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      Logger.getLogger(EmailSupportMenuItem.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Encodes only spaces, newlines (as CRLF) and colons; every other character is left unchanged.
   */
  private static String encodeForMail(String content) {
    String encoded = content.replace(" ", "%20");
    encoded = encoded.replace("\n", "%0D%0A");
    encoded = encoded.replace(":", "%3A");
    return encoded;
  }
}
