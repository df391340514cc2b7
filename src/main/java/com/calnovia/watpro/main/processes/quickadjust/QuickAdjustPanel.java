/*
 * A fixed-size side panel with a title bar and a scroll pane; setContent puts a VariableListPanel
 * into the scroll pane. The title bar's overflow button offers three menu actions. Their listeners
 * hold this panel and read scrollPane to find the current list, so they act only while a
 * VariableListPanel is the viewport view.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.OverflowButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public final class QuickAdjustPanel extends JPanel {
    
    private static final String title = Localization.translate("Quick Adjust");
    
    /**
     * Package-visible so the menu listeners can reach the viewport view; it has no view until
     * setContent is called.
     */
    final JScrollPane scrollPane;
    
    public QuickAdjustPanel () {
        
        // Preferred, minimum and maximum sizes are all 220 by 400, so layouts that honour them
        // cannot resize the panel.
        final Dimension d = new Dimension(220, 400);
        setPreferredSize(d);
        setMinimumSize(d);
        setMaximumSize(d);
        setLayout(new BorderLayout());
        
        setBorder(new EtchedBorder());
        
        JPanel titlePanel = new JPanel();
        
        titlePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
        JLabel titleLabel = new JLabel(title);
        titlePanel.add(titleLabel);
        titlePanel.add(Box.createHorizontalGlue());
        
        ActionListener menuListener = new AddLabelListener(QuickAdjustPanel.this);
        JMenuItem addLabel = new JMenuItem(Localization.translate("Add a label"),
                new ImageIcon(ComponentUtils.resolveResourcePath("Resources/label_add.gif")));
        addLabel.addActionListener(menuListener);
        // The menu array holds a null entry between the label item and the two file items.
        JMenuItem sep = null;
        menuListener = new ImportListener(QuickAdjustPanel.this);
        JMenuItem importValues = new JMenuItem(Localization.translate("Import values from file"),
                new ImageIcon(ComponentUtils.resolveResourcePath("Resources/file_from.gif")));
        importValues.addActionListener(menuListener);
        menuListener = new ExportListener(QuickAdjustPanel.this);
        JMenuItem exportValues = new JMenuItem(Localization.translate("Export values to file"),
                new ImageIcon(ComponentUtils.resolveResourcePath("Resources/file_to.gif")));
        exportValues.addActionListener(menuListener);
        
        OverflowButton addButton
                = new OverflowButton(new JMenuItem[] {addLabel, sep, importValues, exportValues});
        addButton.setFocusable(false);
        addButton.setSide(6);
        titlePanel.add(addButton);
        
        add(titlePanel, BorderLayout.NORTH);
        
        scrollPane = new JScrollPane();
        add(scrollPane, BorderLayout.CENTER);
        
    }
    
    public final void setContent (VariableListPanel panel) {
        
        // Replacing the view switches the list that all three menu listeners act on.
        scrollPane.setViewportView(panel);
        
    }
}
