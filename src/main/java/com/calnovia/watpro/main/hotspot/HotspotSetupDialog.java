/*
 * Lets the user set hotspot levels for several variables in one tab: a combo box lists the
 * variables, and a card panel holds one level editor per variable, named by its array index.
 * Choosing a variable shows its editor. Accepting checks every editor before any of them writes
 * back, so one bad editor leaves all variables unchanged.
 */
package com.calnovia.watpro.main.hotspot;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.TabbedDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog to define the levels for hotspots.
 */
public final class HotspotSetupDialog extends TabbedDialog {
   private final LevelEditor[] panels;
   final JComboBox variableBox;

   /**
    * Creates the dialog with one level editor per hotspot variable.
    */
   public HotspotSetupDialog(HotspotVariable[] vars) {
      super();
      setTitle(Localization.translate("Hotspot Setup"));

      JPanel contents = new JPanel(new BorderLayout());
      JPanel topPanel = new JPanel();

      topPanel.add(new JLabel(Localization.translate("Variable:")));
      variableBox = new JComboBox(vars);
      topPanel.add(variableBox);

      contents.add(topPanel, BorderLayout.NORTH);

      JPanel cardPanel = new JPanel();
      cardPanel.setLayout(new CardLayout());
      panels = new LevelEditor[vars.length];
      for (int i = 0; i < vars.length; ++i) {
         panels[i] = new LevelEditor(this, vars[i]);
         // Card names are array indices, which PanelSwitcher rebuilds from the combo's selected
         // index; both follow the order of vars.
         cardPanel.add(panels[i], Integer.toString(i));
      }

      contents.add(cardPanel, BorderLayout.CENTER);
      tabs.addTab(Localization.translate("Hotspot"), contents);

      variableBox.addItemListener(new PanelSwitcher(this, cardPanel));
   }

   @Override
   public boolean canAccept() {
      for (int i = 0; i < panels.length; ++i) {
         if (!panels[i].checkLevels()) {
            // Selecting the failing variable makes the listener show its editor, whose error
            // message checkLevels has already shown.
            variableBox.setSelectedIndex(i);
            return false;
         }
      }

      // We can finish. Read the data back.
      for (LevelEditor panel : panels) {
         panel.applyChanges();
      }
      App.frame.refreshCurrentLayout();
      return true;
   }
}
