package com.calnovia.watpro.main.processeditor;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.OkCancelDialog;

import java.awt.BorderLayout;

/**
 * The process settings dialog.
 *
 */
public final class UnitSettingsDialog extends OkCancelDialog {

  /**
   * The grid in which we display.
   */
  private PlantPanel owner;

  /**
   * The process configured by this dialog.
   */
  private UnitProcess process;

  /**
   * The main process tabs.
   */
  private ProcessPanel panel;

  /**
   * Constructor.
   * 
   * @param owner the process grid
   * @param process the unit displayed and configured by this dialog
   */
  public UnitSettingsDialog(final PlantPanel owner, final UnitProcess process) {
    this.owner = owner;
    this.process = process;
    this.addComponentListener(new ResizeListener(this));

    this.setTitle(this.process.getFullName());
    // Modal, so showing the dialog blocks the caller until it is closed.
    this.setModal(true);
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    this.panel = new ProcessPanel(this.process);
    this.getContentPane().add(this.panel, BorderLayout.CENTER);
  }

  /**
   * Calls each tab to reposition the input and output connection selectors. This is usually called
   * after removing or adding and input or output, or in response to a dialog resize notification.
   */
  public void buildLayout() {
    // All four selector groups are repositioned together. This runs on every resize and after
    // inputs or outputs change.
    this.panel.positionInputs();
    this.panel.positionOutputs();
    this.panel.positionFeed();
    this.panel.positionProduct();
  }

  /**
   * Validates the inputs of the dialog.
   */
  @Override
  public boolean canAccept() {
    // If validation or apply fails, the image is not saved and the grid is not repainted.
    if (!this.panel.validateAndApply(this.owner, this.process)) {
      return false;
    }
    // The image is saved only after a successful apply. The grid is then repainted so it shows the
    // new settings.
    this.panel.saveImage(this.process);
    this.owner.repaint();
    App.setDirty(true);
    return true;
  }
}
