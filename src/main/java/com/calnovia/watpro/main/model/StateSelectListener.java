package com.calnovia.watpro.main.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * This class is used to listen for actions from the "All" and "None" buttons of
 * the state selection in a <code>SelectionPanel</code>.
 * 
 */
final class StateSelectListener implements ActionListener {
  // Host for this listener
  private SelectionPanel panel;

  /**
   * Default constructor
   * 
   * @param sp
   *          <code>SelectionPanel</code> class that contains this listener
   */
  StateSelectListener(SelectionPanel sp) {
    panel = sp;
  }

    /**
     * This method responds to the "All" and "None" buttons in the
      * <code>SelectionPanel</code>. If the "All" button was pressed, all
     * checkboxes are checked. If the "None" button was pressed, all checkboxes
     * are unchecked.
     * 
     * @param e
     *          Action event that needs to be handled
     */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Any action command other than "ALL" is treated as "None".
    if (e.getActionCommand().equals("ALL")) // The "All" button was pressed
    {
      TreeNode root = (TreeNode) panel.stateModel.getRoot(); // Get the root

      // Set all nodes to be checked
      Enumeration e1 = root.children();
      while (e1.hasMoreElements()) {
        CheckNode processNode = (CheckNode) e1.nextElement();
        processNode.setChecked(true);

        // State nodes have no children, so this inner loop never runs for the state tree.
        Enumeration e2 = processNode.children();
        while (e2.hasMoreElements()) {
          CheckNode stateNode = (CheckNode) e2.nextElement();
          stateNode.setChecked(true);
        }
      }

      // Refresh the tree
      panel.stateModel.reload();
    } else // The "None" button was pressed
    {
      TreeNode root = (TreeNode) panel.stateModel.getRoot(); // Get the root

      // Set all nodes to be unchecked
      Enumeration e1 = root.children();
      while (e1.hasMoreElements()) {
        CheckNode processNode = (CheckNode) e1.nextElement();
        processNode.setChecked(false);

        Enumeration e2 = processNode.children();
        while (e2.hasMoreElements()) {
          CheckNode stateNode = (CheckNode) e2.nextElement();
          stateNode.setChecked(false);
        }
      }

      // Refresh the tree
      panel.stateModel.reload();
    }
  }
}
