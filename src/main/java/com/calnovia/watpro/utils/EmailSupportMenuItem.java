package com.calnovia.watpro.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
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
      // Line breaks are added as plain newlines; encodeForMail() turns them into encoded CRLF.
      message.append("\n");
      message.append("\n");
      message.append(line);
      message.append("\n");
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
   * Percent-encodes every character except unreserved ones; newlines are encoded as CRLF.
   */
  private static String encodeForMail(String content) {
    StringBuilder encoded = new StringBuilder();
    for (byte b : content.replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8)) {
      char c = (char) (b & 0xFF);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
              || "-_.~".indexOf(c) >= 0) {
        encoded.append(c);
      } else {
        encoded.append(String.format("%%%02X", b & 0xFF));
      }
    }
    return encoded.toString();
  }
}
