/*
 * Shows the messages collected by an Excel import in a modal dialog. The dialog has a bold
 * heading, a read-only scrolling text area with one message per line, and a Close button that
 * disposes the dialog through CloseButtonListener.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

final class ImportErrorsDialog extends JDialog {

   ImportErrorsDialog(Window mainWindow, LinkedList errors) {
      super(mainWindow);

      setTitle(Localization.translate("Importing Errors"));
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      // Because the dialog is modal, the caller's setVisible(true) blocks until the user closes
      // it.
      setModal(true);

      JLabel label = new JLabel(Localization.translate("The following errors occurred during import:"));
      label.setFont(label.getFont().deriveFont(Font.BOLD));
      label.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(label, BorderLayout.NORTH);
      // Ten rows by forty columns sets the preferred size that pack uses; longer lists scroll.
      JTextArea textArea = new JTextArea(null, 10, 40);
      textArea.setEditable(false);
      JScrollPane pane = new JScrollPane(textArea);
      getContentPane().add(pane, BorderLayout.CENTER);
      // Each entry is cast to String, so the list may hold only strings.
      for (int i = 0; i < errors.size(); i++) {
         textArea.append((String) errors.get(i));
         textArea.append("\n");
      }
      JPanel p = new JPanel();
      p.setLayout(new FlowLayout(FlowLayout.RIGHT));
      JButton button = ComponentUtils.createButton(Localization.translate("Close"), "CLOSE",
                                                   new CloseButtonListener(this));
      p.add(button);
      getContentPane().add(p, BorderLayout.SOUTH);
   }
}
