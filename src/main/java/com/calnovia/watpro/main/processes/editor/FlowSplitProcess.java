package com.calnovia.watpro.main.processes.editor;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.IconButton;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.TabbedDialog;

import javax.swing.JOptionPane;

/**
 * A tabbed dialog for defining parameters of a stream split
 */
public abstract class FlowSplitProcess extends TabbedDialog {
    /**
     * The panel holding the split inputs. canAccept validates it and refreshes it only after a
     * successful layout build.
     */
    private ParameterPanel panel;

    public FlowSplitProcess(UnitProcess unitProcess, UnitProcess selectedObject) {
        super();
        panel = new FlowSplitPanel(unitProcess, selectedObject);
        tabs.addTab(Localization.translate("Flow Split"),panel);
        DialogOpener helpOpener = new DialogOpener(this,unitProcess);
        IconButton button = new IconButton("Resources/Help.png", Localization.translate("Help"), "HELP", helpOpener);
        addButton(button);
    }

    @Override
    public final boolean canAccept() {
        // Inputs are applied only outside demonstration mode (App.isLoading() false). In
        // demonstration mode a notice is shown and the dialog is not accepted.
        if (!App.isLoading()) {
            // Inputs are checked before buildLayout runs. Any failed step returns false.
            if (panel.checkInputs()) {
                if (buildLayout()) {
                    panel.refresh();
                    return true;
                }
            }
            return false;
        } else {
            JOptionPane.showMessageDialog(this, Localization.translate("Cannot change input values in the demonstration version."), Localization.translate("Demonstration Version"), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
    }

    /**
     * Builds the split from the checked inputs. Returning false makes canAccept reject the dialog.
     */
    public abstract boolean buildLayout();
}
