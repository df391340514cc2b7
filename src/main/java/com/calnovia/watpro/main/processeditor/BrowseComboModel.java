/*
 * Acts as the model behind ProcessImageCombo and turns a pick of the last "browse" row into a file
 * dialog. Any other value is selected normally. After an approved choice, the image is registered
 * under a name that no listed image already uses. The new entry is inserted just above the browse
 * row and then selected.
 */
package com.calnovia.watpro.main.processeditor;

import com.calnovia.watpro.utils.FileExtensionFilter;
import com.calnovia.watpro.utils.ImageRegistry;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.RememberingFileChooser;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This model handles converting the image file selector row into a "browse" dialog which displays
 * the file selector.
 *
 */
final class BrowseComboModel extends DefaultComboBoxModel {

  /**
   * The combo box to manage.
   */
  private ProcessImageCombo combo;

  /**
   * Constructor.
   * 
   * @param combo the combo to manage
   */
  BrowseComboModel(final ProcessImageCombo combo) {
    super();
    this.combo = combo;
  }

  @Override
  public void setSelectedItem(final Object value) {
    RememberingFileChooser fileChooser;
    File file;
    String name;
    int selected;
    int index;
    String baseName;
    String testName;
    int suffix;
    boolean found;
    ImageRegistry registry;

    // The check compares by identity with the shared static label, not with equals.
    if (value != ProcessImageCombo.browseLabel) {
      super.setSelectedItem(value);
      return;
    }

    fileChooser = new RememberingFileChooser();
    fileChooser.setFileFilter(new FileExtensionFilter(ImageIO.getReaderFileSuffixes()));

    // On cancel, or when no file is chosen, super is never called, so the previous selection
    // stays.
    selected = fileChooser.showOpenDialog(this.combo);
    if (selected == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null) {
      file = fileChooser.getSelectedFile();
      name = file.getName();
      // Only an extension after the first character is removed. For example, "pump.png" becomes
      // "pump", while ".png" is kept as it is.
      if ((index = name.lastIndexOf('.')) > 0) {
        name = name.substring(0, index);
      }

      try {

        /*
         * This loop just generates a unique name for the image if there is a conflict
         */
        baseName = name;
        // Indexes 1 to count minus 2 are checked, which skips "default" at 0 and the browse row at
        // the end. If "pump" is taken, the loop tries "pump(1)", then "pump(2)", and so on.
        suffix = 0;
        testName = name;
        found = true;
        while (found) {
          found = false;
          for (int i = 1; i < this.combo.getItemCount() - 1; i++) {
            if (((ImageRegistry) this.combo.getItemAt(i)).getName().equals(testName)) {
              found = true;
              break;
            }
          }
          if (found) {
            suffix++;
            testName = baseName + "(" + suffix + ")";
          } else {
            name = testName;
          }
        }

        // If this throws IOException, an error dialog appears and nothing is inserted.
        registry = new ImageRegistry(name, file);
        this.combo.insertItemAt(registry, this.combo.getItemCount() - 1);
        // The registry is not the browse label, so this call goes straight to super.
        this.setSelectedItem(registry);
      } catch (IOException ioexep) {
        JOptionPane.showMessageDialog(this.combo,
            Localization.translate("The specified file cannot be identified "
                + "as a supported type."),
            Localization.translate("Error"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
