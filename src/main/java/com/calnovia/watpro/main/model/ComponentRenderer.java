package com.calnovia.watpro.main.model;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders each TreeNode by its user object, which must be a Component.
 * 
 */
final class ComponentRenderer implements TreeCellRenderer {

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
   *      java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  @Override
  public final Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The stored component itself is returned for every row, so it is only painted and never
    // receives input. The sel and hasFocus flags are ignored, so selection is not highlighted. Any
    // value that is not a DefaultMutableTreeNode holding a Component fails its cast.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value; // extract
                                                                  // node
    return (Component) node.getUserObject(); // return node as a component
  }
}
