/*
 * Shows a read-only help window for one process, built from translated help entries, with a Close
 * button that disposes it. The constructor lays out a scrolling editor pane and fills it through
 * loadHelpText. That method writes the process name, the process description when one exists, and
 * a bold heading plus text for each variable that has its own entry.
 */
package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Custom dialog that displays help dialog for a selected process.
 */
final class HelpDialog
extends JDialog {
    /**
     * Platform line separator appended after every inserted block of text.
     */
    private static final String newline = System.getProperty("line.separator");
    private static final SimpleAttributeSet boldItalicStyle = new SimpleAttributeSet();
    private static final SimpleAttributeSet boldStyle = new SimpleAttributeSet();
    private JEditorPane editor;

    static {
        // The styles are shared by all dialogs and filled once when the class loads: bold italic
        // for the process name, bold for variable names.
        boldItalicStyle.addAttribute( StyleConstants.CharacterConstants.Bold, Boolean.TRUE );
        boldItalicStyle.addAttribute( StyleConstants.CharacterConstants.Italic, Boolean.TRUE );
        boldStyle.addAttribute( StyleConstants.CharacterConstants.Bold, Boolean.TRUE );
    }


    /**
     * Builds the help dialog for a process.
     * @param dlg     - owner dialog.
     * @param process - process whose help text is shown.
     */
    HelpDialog(JDialog dlg, UnitProcess process) {
        super(dlg);
        setTitle(Localization.translate("Help") + " - " + process);
        // Disposing on close matches what the Close button does through CloseListener.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // add editor panel
        JPanel main = new JPanel();
        main.setLayout(new BorderLayout());
        add(main, BorderLayout.CENTER);
        // The editor must exist before loadHelpText runs, since that method writes into its
        // document.
        editor = new JEditorPane("text/html", "");
        editor.setEditable(false);
        // Uses the look-and-feel control color so the read-only text sits on the dialog
        // background.
        editor.setBackground(UIManager.getColor("control"));
        JScrollPane scroll = new JScrollPane(editor);
        scroll.setPreferredSize(new Dimension(250, 250));
        main.add(scroll, BorderLayout.CENTER);
        loadHelpText(process);

        // add Close button
        JPanel btnPane = new JPanel();
        btnPane.setBorder(new EmptyBorder(6, 6, 6, 6));
        btnPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        CloseListener cl = new CloseListener(this);
        btnPane.add(ComponentUtils.createButton(Localization.translate("Close"), "CLOSE", cl));
        getContentPane().add(btnPane, BorderLayout.SOUTH);
    }


    /**
     * Fills the editor with the process help and the help of those
     * variables that have a translated help entry.
     * @param process - process whose help text is shown.
     */
    private void loadHelpText(UnitProcess process) {
        try {
            // clear old text
            Document doc = editor.getDocument();
            // Clearing first means a repeated call does not stack text.
            doc.remove(0, doc.getLength());

            // process name
            String processName = process.getFullName();
            doc.insertString(doc.getLength(), processName+newline, boldItalicStyle);

            // process description
            String key = "Help." + process.getTypeName();
            String text = Localization.translate(key);
            // A translation equal to its key is taken as no entry, so the description is skipped
            // rather than showing the raw key.
            if (!text.equals(key)) {
                doc.insertString(doc.getLength(), text+newline, null);
            }
            // A blank line separates the process header from the variable help.
            doc.insertString(doc.getLength(), newline, null);

            // variables
            ProcessVariable[] var = process.getVariables();
            // A null variable array leaves help with only the process header.
            if (var != null) {
                for (int i=0; i<var.length; i++) {
                    key = "Help." + var[i].key;
                    text = Localization.translate(key);
                    if (!text.equals(key)) {
                        doc.insertString(doc.getLength(), var[i].toString()+newline, boldStyle);
                        doc.insertString(doc.getLength(), text+newline, null);
                    }
                }
            }

            // Moves the caret to the start so the view opens at the top instead of after the last
            // insert.
            editor.setCaretPosition(0);
        } catch (BadLocationException e) {
            // A failed insert is only printed; the dialog still opens with whatever text was
            // already written.
            e.printStackTrace();
        }
    }
}
