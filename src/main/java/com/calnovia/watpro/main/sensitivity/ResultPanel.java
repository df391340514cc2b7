/*
 * Wraps a result table from the model package in a panel. The table sits in the centre with a
 * five-pixel margin, and a narrow west column holds the Export Data and Copy Table to Clipboard
 * buttons. Both buttons share one ResultActionListener, which tells them apart by the EXPORT and
 * COPY_DATA commands set here and reads the table through the package-level field.
 */
package com.calnovia.watpro.main.sensitivity;

import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Displays the results of runs stored in
 * a text table.
 */
@SuppressWarnings("serial")
public final class ResultPanel extends JPanel {
    
    /**
     * The table itself
     */
    com.calnovia.watpro.main.model.ResultPanel table = null;
    
    public ResultPanel(com.calnovia.watpro.main.model.ResultPanel table){
        super();
        this.table = table;
        table.setBorder(new EmptyBorder(5,5,5,5));
    
        this.setLayout(new BorderLayout());
        this.add(table, BorderLayout.CENTER);
        
        ResultActionListener listener = new ResultActionListener(this);
        JPanel sidepanel = new JPanel(new BorderLayout());
        sidepanel.setBorder(new EmptyBorder(3,3,3,3));
        Box split = Box.createVerticalBox();
        // Glue above the buttons pushes them to the bottom of the column.
        split.add(Box.createVerticalGlue());
        split.add(ComponentUtils.createButton(Localization.translate("Export Data"), "EXPORT", listener));
        split.add(Box.createRigidArea(new Dimension(5,10)));
        split.add(ComponentUtils.createButton(Localization.translate("Copy Table to Clipboard"), "COPY_DATA", listener));
        sidepanel.add(split, BorderLayout.CENTER);
        this.add(sidepanel, BorderLayout.WEST);
        
    } 

}
