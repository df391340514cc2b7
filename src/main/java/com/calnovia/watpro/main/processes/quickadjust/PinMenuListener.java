/*
 * Offers a right-click menu on a variable's label to pin the variable to, or unpin it from, the
 * Quick Adjust toolbar of the current layout. mousePressed asks the layout's Quick Adjust panel
 * whether it already binds this listener's process together with the label's key, and then builds
 * a one-item popup. The item's action calls back pin or unpin here, which pass the request on to
 * the PlantPanel. Every label handled here must be a NamedLabel, since its key names the variable.
 */
package com.calnovia.watpro.main.processes.quickadjust;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class PinMenuListener extends MouseAdapter {

   /**
    * Null when built with the no-argument constructor; the null is then passed to the panel as it
    * is.
    */
   private final UnitProcess process;

   public PinMenuListener(UnitProcess process) {
      this.process = process;
   }

   public PinMenuListener() {
      process = null;
   }

   private boolean isPinned(JLabel label, VariableListPanel quickAdjust) {
      return quickAdjust.hasBinding(process, ((NamedLabel)label).getKey());
   }

   public final void unpin(JLabel label, PlantPanel grid) {
      grid.unpinVariable(process, ((NamedLabel)label).getKey());
   }

   public final void pin(JLabel label, PlantPanel grid) {
      grid.pinVariable(process, ((NamedLabel)label).getKey(), true);
   }

   @Override
   public final void mousePressed(MouseEvent e) {
      // Only the right button opens the menu, and disabled labels get no menu.
      if (e.getButton() == MouseEvent.BUTTON3) {
         JLabel label = (JLabel)e.getSource();
         if (label.isEnabled()) {
            JPopupMenu popup = new JPopupMenu();
            JMenuItem item;
            // The layout is looked up at press time, so the menu acts on whichever layout is
            // current when it opens.
            PlantPanel grid = App.frame.getCurrentLayout();
            // The menu holds either Unpin or Pin, never both, depending on whether a binding
            // already exists.
            if (isPinned(label, grid.getQuickAdjust())) {
               item = new JMenuItem(Localization.translate("Unpin from Quick Adjust Toolbar"),
                                        new ImageIcon(ComponentUtils.resolveResourcePath("Resources/unpin.gif")));
               item.addActionListener(new UnpinActionListener(this, label, grid));
               popup.add(item);
            }
            else {
               item = new JMenuItem(Localization.translate("Pin to Quick Adjust Toolbar"),
                                        new ImageIcon(ComponentUtils.resolveResourcePath("Resources/pin.gif")));
               item.addActionListener(new PinActionListener(this, label, grid));
               popup.add(item);
            }
            popup.show(e.getComponent(), e.getX(), e.getY());
         }
      }
   }
}
