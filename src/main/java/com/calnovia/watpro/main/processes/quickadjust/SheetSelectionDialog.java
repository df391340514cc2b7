/*
 * Asks the user which worksheet to import from. Each sheet name becomes a check box in a single
 * ButtonGroup, so at most one box is selected at a time, and the first one starts selected. The
 * boxes are stacked in a white, scrolling panel. canAccept copies the position of the selected box
 * into selectedIndex, which ExcelIO reads after the dialog closes; until canAccept runs, the field
 * stays at -1.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.OkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

final class SheetSelectionDialog extends OkCancelDialog {
   
   /**
    * -1 means no sheet was chosen, and ExcelIO then returns without importing.
    */
   int selectedIndex = -1;
   private final JCheckBox[] checkBoxes;

   SheetSelectionDialog(Window mainWindow, String[] sheetNames) {
      super(mainWindow);
      
      setTitle(Localization.translate("Worksheet Selection"));
      
      JLabel label = new JLabel(Localization.translate("Select the sheet to import the data from:"));
      label.setFont(label.getFont().deriveFont(Font.BOLD));
      label.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(label, BorderLayout.NORTH);
      JPanel panel = new JPanel();
      panel.setBackground(Color.white);
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 5), 0, 0);
      panel.setLayout(layout);
      checkBoxes = new JCheckBox[sheetNames.length];
      ButtonGroup group = new ButtonGroup();
      for (int i = 0; i < sheetNames.length; i++) {
         checkBoxes[i] = new JCheckBox(sheetNames[i], i == 0);
         checkBoxes[i].setOpaque(false);
         group.add(checkBoxes[i]);
         // gridy starts at 0 and is increased before each box is added, so the n boxes take rows 1
         // to n and row 0 stays empty.
         gc.gridy++;
         layout.setConstraints(checkBoxes[i], gc);
         panel.add(checkBoxes[i]);
      }
      gc.gridy++;
      // The filler below the last box takes all extra height, which keeps the boxes packed at the
      // top.
      gc.weighty = 1.0;
      JPanel filler = new JPanel();
      filler.setOpaque(false);
      layout.setConstraints(filler, gc);
      panel.add(filler);
      JScrollPane pane = new JScrollPane(panel);
      getContentPane().add(pane, BorderLayout.CENTER);
   }

   @Override
   public final boolean canAccept() {
      for (int i = 0; i < checkBoxes.length; i++) {
         // Takes the first selected box; if none is selected, the index keeps its old value and
         // the dialog is still accepted.
         if (checkBoxes[i].isSelected()) {
            selectedIndex = i;
            break;
         }
      }
      // Always accepts, since a box is selected from the start.
      return true;
   }

   @Override
   public final void pack() {
      super.pack();

      Dimension size = getSize();
      // Enforces a 300 by 300 minimum: a packed 220 by 140 becomes 300 by 300, while 450 by 140
      // becomes 450 by 300.
      size.width = Math.max(300, size.width);
      size.height = Math.max(300, size.height);
      setSize(size);
   }
}
