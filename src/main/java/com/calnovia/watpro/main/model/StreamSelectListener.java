package com.calnovia.watpro.main.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * This class is used to listen for actions from the "All" and "None" buttons of
 * the stream selection in a <code>SelectionPanel</code>.
 * 
 */
final class StreamSelectListener implements ActionListener {
  // Selection menu this listener is based in
  private SelectionPanel panel;

  /**
   * Default constructor.
   * 
   * @param sp
   *          SelectionPanel listener is based in
   */
  StreamSelectListener(SelectionPanel sp) {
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
  public final void actionPerformed(ActionEvent e) {
    // Any action command other than "ALL" is treated as "None".
    if (e.getActionCommand().equals("ALL")) // The "All"/Select All button was
                                            // pressed
    {
      TreeNode root = (TreeNode) panel.streamModel.getRoot(); // Get the root

      // Set all nodes to be checked
      Enumeration e1 = root.children();
      while (e1.hasMoreElements()) {
        CheckNode processNode = (CheckNode) e1.nextElement();
        // The process box is set along with its streams, so the parent agrees with its children
        // without recomputation.
        processNode.setChecked(true);

        Enumeration e2 = processNode.children();
        while (e2.hasMoreElements()) {
          CheckNode streamNode = (CheckNode) e2.nextElement();
          streamNode.setChecked(true);
        }
      }

      // Refresh the tree
      panel.streamModel.reload();
    } else // The "None"/"Deselect All" button was pressed
    {
      TreeNode root = (TreeNode) panel.streamModel.getRoot(); // Get the root

      // Set all nodes to be unchecked
      Enumeration e1 = root.children();
      while (e1.hasMoreElements()) {
        CheckNode processNode = (CheckNode) e1.nextElement();
        processNode.setChecked(false);

        Enumeration e2 = processNode.children();
        while (e2.hasMoreElements()) {
          CheckNode streamNode = (CheckNode) e2.nextElement();
          streamNode.setChecked(false);
        }
      }

      // Refresh the tree
      panel.streamModel.reload();
    }
  }
}
