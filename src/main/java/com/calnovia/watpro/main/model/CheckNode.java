package com.calnovia.watpro.main.model;

import javax.swing.JCheckBox;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <code>CheckNode</code>s are <code>DefaultMutableTreeNode</code>s that contain
 * some <code>Object</code> and a <code>JCheckBox</code>, which serves as the
 * node's user object. In other words, when a
 * <code>CheckNode</code> is added to a <code>JTree</code>, it literally appears
 * as a set of <code>JCheckBox</code>es. <code>CheckNode</code>s also come with
 * several convenience methods to set and read <code>JCheckBox</code> values.
 * 
 */
final class CheckNode extends DefaultMutableTreeNode {
  // Data contained inside node
  private final Object data;

  /**
   * Default constructor.
   * 
   * @param userObject
   *          <code>JCheckBox</code> shown for the node
   * @param data
   *          <code>Object</code> to be contained in node
   */
  public CheckNode(Object userObject, Object data) {
    // The user object must be a JCheckBox or a subclass, because isChecked and setChecked cast to
    // that type. The JLabel roots are therefore never CheckNodes.
    super(userObject);
    // The data is fixed at construction and is what the selection lookups compare against.
    this.data = data;
  }

  /**
   * Reports whether checkbox is currently checked.
   * 
   * @return True if checkbox is checked, else false.
   */
  public final boolean isChecked() {
    // This throws ClassCastException if the user object is not a JCheckBox.
    return ((JCheckBox)this.getUserObject()).isSelected();
  }

  /**
   * @return data
   */
  public final Object getData() {
    return data;
  }

  /**
   * Sets checkbox to intended state.
   * 
   * @param value
   *          True to set checkbox as checked, false to set checkbox as
   *          unchecked.
   */
  public final void setChecked(boolean value) {
    ((JCheckBox)this.getUserObject()).setSelected(value);
  }
}
