package com.calnovia.watpro.main.model;

import com.calnovia.watpro.main.ProcessConnection;
import com.calnovia.watpro.main.PlantPanel;
import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.utils.AllNonePanel;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.TriStateCheckBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <code>SelectionPanel</code> is a component that allows the user to select the
 * streams (ProcessConnections) of the processes in a <code>PlantPanel</code> and
 * the states to include.
 * <p>
 * Creating a <code>SelectionPanel</code> may throw a non-fatal <code>SelectionException</code>.
 * 
 */
public final class SelectionPanel extends SizedPanel implements MouseListener {

  /**
   * Read once when the class loads. Every checkbox gets this background so that it blends into the
   * tree, because the renderer paints the checkbox itself.
   */
  private static final Color TREE_BACKGROUND = UIManager.getColor("Tree.background");

  /**
   * These are package-private so that StreamSelectListener and StateSelectListener can reach them.
   * Both are set only in the constructor.
   */
  DefaultTreeModel streamModel, // TreeModel for selecting streams
      stateModel; // TreeModel for selecting monitoring states

  /**
   * Creates the panel.
   * 
   * @param grid
   *          Grid containing Processes
   * @throws SelectionException
   *           if grid has no processes
   */
  public SelectionPanel(PlantPanel grid) throws SelectionException {
    // One row with two equal columns: streams on the left, states on the right.
    setLayout(new GridLayout(1, 2, 10, 10));

    // Stream section
    JPanel streamPanel; // Panel to contain stream selection

    (streamPanel = new JPanel()).setBorder(
        new TitledBorder(Localization.translate("Stream Choices")));
    streamPanel.setLayout(new BorderLayout());
    AllNonePanel listButtons; // "All"/"None" buttons for the stream selection
                              // panel
    (listButtons = new AllNonePanel())
        .addButtonListener(new StreamSelectListener(this));
    streamPanel.add(listButtons, BorderLayout.NORTH);

    // Throws SelectionException for an empty grid, so construction stops before the state section
    // is built.
    streamModel = buildStreamModel(grid);

    JTree streamTree; // Tree to contain checkboxes

    (streamTree = new JTree(streamModel)).setBorder(new EmptyBorder(5,5,5,5));
    // ComponentRenderer draws each node's user object directly, so every node here must hold a
    // Component.
    streamTree.setCellRenderer(new ComponentRenderer());
    // The checkboxes are only painted, never live, so toggling has to be done by this panel's
    // mouseClicked.
    streamTree.addMouseListener(this);
    streamPanel.add(new JScrollPane(streamTree), BorderLayout.CENTER);
    add(streamPanel);
    expandTree(streamTree, true);

    // State section
    JPanel statePanel; // Panel to contain the state selection

    (statePanel = new JPanel()).setBorder(
        new TitledBorder(Localization.translate("State Choices")));
    statePanel.setLayout(new BorderLayout());
    AllNonePanel stateButtons; // "All"/"None" buttons for state selection
    (stateButtons = new AllNonePanel())
        .addButtonListener(new StateSelectListener(this));
    statePanel.add(stateButtons, BorderLayout.NORTH);

    // Any exception from building the state model is only printed, and construction carries on.
    try {
      stateModel = buildStateModel();
    } catch (Exception e) {
      e.printStackTrace();
    }

    JTree stateTree; // tree to contain state options
    (stateTree = new JTree(stateModel)).setBorder(new EmptyBorder(5,5,5,5));
    stateTree.setCellRenderer(new ComponentRenderer());
    stateTree.addMouseListener(this);
    statePanel.add(new JScrollPane(stateTree), BorderLayout.CENTER);
    add(statePanel);
    expandTree(stateTree, true);

  }

  /**
   * Expands all nodes of a JTree.
   * 
   * @param tree
   *          The tree to expand
   * @param expand
   *          Not used; the tree is always expanded
   */
  private void expandTree(JTree tree, boolean expand) {
    TreeNode root = (TreeNode) tree.getModel().getRoot();

    // The expand argument is ignored, so the tree is always fully expanded.
    expandSubtree(tree, new TreePath(root), true);
  }

  /**
   * Used to expand or collapse sub-trees.
   * 
   * @param tree
   *          The tree to expand or collapse
   * @param subtree
   *          The sub-tree to expand or collapse
   * @param expand
   *          Indicates whether sub-tree should be expanded
   */
  private void expandSubtree(JTree tree, TreePath subtree, boolean expand) {
    TreeNode node = (TreeNode) subtree.getLastPathComponent();

    // Children are expanded before their parent. Recursion depth equals tree depth: three levels
    // for streams, two for states.
    if (node.getChildCount() > 0) {
      Enumeration e = node.children(); // get list of nodes children
      while (e.hasMoreElements()) {
        TreeNode child = (TreeNode) e.nextElement();
        TreePath path = subtree.pathByAddingChild(child);
        expandSubtree(tree, path, expand);
      }
    }

    if (expand)
      tree.expandPath(subtree);
    else
      tree.collapsePath(subtree);
  }

  /**
   * Creates a model to select stream items from the processes of a grid. If
   * the grid has no processes, an exception is thrown.
   * 
   * @param grid
   *          Grid to pick stream items from
   * @return Model for a tree showing the stream items
   */
  private static DefaultTreeModel buildStreamModel(PlantPanel grid)
      throws SelectionException {
    // The root node of the tree
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new JLabel(
        "Include:"));

    // Get processes from grid
    LinkedList list = grid.getProcesses();
    // An empty grid gives a SelectionException, which callers must handle.
    if (list.isEmpty())
      throw new SelectionException();

    // Take each process in the list
    for (int i = 0; i < list.size(); i++) {
      // Extract the process from the list
      UnitProcess process = (UnitProcess) list.get(i);

      // Create a node for the process
      TriStateCheckBox cb; // process checkbox
      // Process nodes use a TriStateCheckBox that starts CHECKED, to match their stream children,
      // which all start checked. mouseClicked tells process nodes apart by this type.
      cb = new TriStateCheckBox(process.getShortName(), TriStateCheckBox.CHECKED);

      cb.setBackground(TREE_BACKGROUND);

      CheckNode processNode = new CheckNode(cb, process); // process node

      // Fill in node with all input streams
      LinkedList inputs = process.getInputLinks();
      // Inputs are listed before outputs under each process. The same connection can appear under
      // more than one process node, which is why getSelectedStreams drops duplicates.
      for (int j = 0; j < inputs.size(); j++) {
        ProcessConnection stream = (ProcessConnection)inputs.get(j);
        JCheckBox c = new JCheckBox(stream.getName(), true);
        c.setBackground(TREE_BACKGROUND);
        CheckNode streamNode = new CheckNode(c, stream);
        processNode.add(streamNode);
      }

      // Fill in node with all output streams
      LinkedList outputs = process.getOutputLinks();
      for (int j = 0; j < outputs.size(); j++) {
        ProcessConnection stream = (ProcessConnection)outputs.get(j);
        JCheckBox c = new JCheckBox(stream.getName(), true);
        c.setBackground(TREE_BACKGROUND);
        CheckNode streamNode = new CheckNode(c, stream);
        processNode.add(streamNode);
      }

      // Add process node to root node
      root.add(processNode);
    }

    // Return the new model
    return new DefaultTreeModel(root);
  }

  /**
   * Builds a tree model used to select monitoring states.
   * 
   * @return Model
   */
  private static DefaultTreeModel buildStateModel() {
    // The root node of the tree
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new JLabel(
        "Include:"));

    // Loop through all of the states
    ProcessEntry[] states = ProcessEntry.getAll();
    // States form a flat list directly under the plain root with no process level, and each starts
    // checked. The listing order follows ProcessEntry.getAll.
    for (int i = 0; i < states.length; i++) {
      // Make a node for the state
      JCheckBox cb = new JCheckBox(states[i].getName(), true);
      cb.setBackground(TREE_BACKGROUND);
      root.add(new CheckNode(cb, states[i]));
    }

    // Return the model
    return new DefaultTreeModel(root);
  }

  /**
   * Specifies which streams to use as initially selected in the tree.
   * 
   * @param streams
   *          Array of streams to put in model
   */
  public final void setSelectedStreams(ProcessConnection[] streams) {
    // Only streams under checked process nodes are updated. Streams under unchecked processes keep
    // their old state, and the process checkboxes are not recomputed.
    TreeNode root = (TreeNode) streamModel.getRoot(); // Get the root

    // Step through all process nodes
    Enumeration e = root.children();
    while (e.hasMoreElements()) {
      CheckNode processNode = (CheckNode) e.nextElement();

      if (processNode.isChecked()) // Make sure the process is selected
      {
        // Check each stream
        Enumeration f = processNode.children();
        while (f.hasMoreElements()) {
          CheckNode streamNode = (CheckNode) f.nextElement();

          // Extract data from node
          Object data = streamNode.getData();

          // Check if the data is a ProcessConnection
          if (data instanceof ProcessConnection)
            // Check if the ProcessConnection is selected
            streamNode.setChecked(containsItem(streams, (ProcessConnection)data));
        } // Done with stream nodes
      }
    } // Done with process nodes
  }

  /**
   * Specifies which states to use as initially selected.
   * 
   * @param states
   *          State array
   */
  public final void setSelectedStates(ProcessEntry[] states) {
    TreeNode root = (TreeNode) stateModel.getRoot(); // Get the root

    Enumeration e = root.children();
    while (e.hasMoreElements()) {
      CheckNode node = (CheckNode) e.nextElement(); // extract a node
      // Every root child is cast to ProcessEntry data, so the state tree may hold nothing else.
      node.setChecked(containsItem(states, (ProcessEntry)node.getData()));
    }
  }

  /**
   * Checks whether an object is found in an array
   * 
   * @param arr
   *          The array to search in
   * @param obj
   *          The object to search for
   * @return Boolean indicator of whether the array contained the object.
   */
  private static boolean containsItem(Object[] arr, Object obj) {
    // Loop through all elements in the array
    for (int i = 0; i < arr.length; i++)
      // If an equivalent object is found, return true
      if (arr[i].equals(obj))
        return true;

    // If we've searched the entire array without finding the object,
    // return false
    return false;
  }

  // Mouse Listener Methods

  @Override
  public final void mousePressed(MouseEvent e) {
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
  }

  @Override
  public final void mouseEntered(MouseEvent e) {
  }

  @Override
  public final void mouseExited(MouseEvent e) {
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    Object source = e.getSource(); // get source
    if (source instanceof JTree) {
      JTree selectedTree = (JTree) source; // Get source as a tree

      // Get the node that was clicked
      TreePath path = selectedTree.getPathForLocation(e.getX(), e.getY());

      // Make sure the node exists
      if (path == null)
        // node doesn't exist, return
        return;

      // Check that the node is a CheckNode (it should be)
      if (path.getLastPathComponent() instanceof CheckNode) {
        // The cast is repeated because getLastPathComponent returns Object.
        CheckNode node = (CheckNode) path.getLastPathComponent(); // Get the
                                                                  // node
        Object comp = node.getUserObject(); // Get the component inside the
                                            // node

        // Check if the component is a TriStateCheckBox
        if (comp instanceof TriStateCheckBox) {
          // clicked node was a process
          // Action: If checked, uncheck. If unchecked or neutral, check.
          TriStateCheckBox cb = (TriStateCheckBox) comp;

          // The process box toggles on isSelected. All its streams then copy the new value, so a
          // mixed group becomes uniform.
          boolean val = true;
          if (cb.isSelected()) // The TriStateCheckBox is checked
            // We are going to uncheck it
            val = false;

          // Select or deselect the box
          cb.setSelected(val);

          // Give all children the same state
          Enumeration f = node.children();
          while (f.hasMoreElements()) {
            CheckNode child = (CheckNode) f.nextElement();
            // Children of a process node hold plain JCheckBoxes.
            JCheckBox c = (JCheckBox) child.getUserObject();
            c.setSelected(val);
          }
          ((DefaultTreeModel) selectedTree.getModel()).nodeChanged(node);
          // nodeChanged refreshes only the parent row, so the repaint is needed to show the
          // changed child rows as well.
          selectedTree.repaint();
        }
        
        // Check if the component is a JCheckBox
        else if (comp instanceof JCheckBox) {
          // Clicked node was a stream or a state

          // Update the node based on the check box
          JCheckBox cb = (JCheckBox)comp;
          // doClick toggles the stored box, because the painted copy never receives the click. It
          // also fires the box's own action listeners.
          cb.doClick();
          ((DefaultTreeModel) selectedTree.getModel()).nodeChanged(node);
          
          // Check that the node has a parent that is a CheckNode
          if (node.getParent() instanceof CheckNode) {
            // Extract the parent node
            CheckNode parent = (CheckNode) node.getParent();

            // At least one unselected child? (need to set a flag)
            boolean unselected = false;
            
            // At least one selected child? (need to set a flag)
            boolean selected = false;
            
            // loop through all children, looking for unselected and
            // selected children
            Enumeration f = parent.children();
            // The parent is rebuilt from all children. For example, with 3 streams: 0 checked
            // gives UNCHECKED, 3 checked gives CHECKED, and 2 checked gives NEUTRAL.
            while (f.hasMoreElements()) {
              CheckNode child = (CheckNode) f.nextElement();
              if(child.isChecked())
                selected = true;
              else
                unselected = true;
            }
            
            // Determine how to update the parent CheckNode
            if(!selected)                // No selected children
              ((TriStateCheckBox)parent.getUserObject()).setState(TriStateCheckBox.UNCHECKED);
            else if(!unselected)         // No unselected children
              ((TriStateCheckBox)parent.getUserObject()).setState(TriStateCheckBox.CHECKED);
            else                         // Mix of selected and unselected children
              ((TriStateCheckBox)parent.getUserObject()).setState(TriStateCheckBox.NEUTRAL);
            
            // Update the model's info on the parent CheckNode
            ((DefaultTreeModel) selectedTree.getModel()).nodeChanged(parent);
          }
        }
      }
    }
  }

  /**
   * Returns a list of selected streams.
   * 
   * @return ArrayList containing the selected streams
   */
  public final ArrayList getSelectedStreams() {
    // List to hold the output
    ArrayList list = new ArrayList();
    
    // Streams under an unchecked process node are never returned, even if their own boxes are
    // checked.
    TreeNode root = (TreeNode) streamModel.getRoot(); // Get the root

    // Step through all process nodes
    Enumeration e = root.children();
    while (e.hasMoreElements()) {
      CheckNode processNode = (CheckNode) e.nextElement();

      if (processNode.isChecked()) // Make sure the process is selected
      {
        // Check each stream
        Enumeration f = processNode.children();
        while (f.hasMoreElements()) {
          CheckNode streamNode = (CheckNode) f.nextElement();
          if(streamNode.isChecked()) {
            // Extract data from node
            Object data = streamNode.getData();
  
            // Check if the data is a ProcessConnection
            if (data instanceof ProcessConnection) {
              // Add the ProcessConnection to the list
              ProcessConnection stream = (ProcessConnection)data;
              // This drops a connection that is listed under more than one process. contains uses
              // equals, and the first occurrence keeps its place.
              if(!list.contains(stream))
                list.add(stream);
            }
          }
        } // Done with stream nodes
      }
    } // Done with process nodes

    return list;
  }

  /**
   * Returns a list of the selected states.
   * 
   * @return ArrayList containing the selected states
   */
  public final ArrayList getSelectedStates() {
    // List to hold the output
    ArrayList list = new ArrayList();
    
    // Get the root
    TreeNode root = (TreeNode) stateModel.getRoot();

    Enumeration e = root.children();
    while (e.hasMoreElements()) {
      CheckNode node = (CheckNode) e.nextElement(); // extract a node
      if(node.isChecked())
        list.add((ProcessEntry)node.getData());
    }
    
    // The order follows the state tree, which is the order from ProcessEntry.getAll.
    return list;
  }

  /**
   * Examines states of trees in the panel to determine whether the selection
   * is valid. A valid selection includes at least one stream and one state.
   * Additionally, this method gives the user a dialog if the selection is
   * invalid.
   * 
   * @return True if the selection is valid, false if it is not.
   */
  public final boolean validateSelection() {
    // Check for no selected streams
    if(getSelectedStreams().isEmpty()) {
      // Streams are checked first, so the user sees at most one error dialog per call.
      JOptionPane.showMessageDialog(this, // Parent UI component
          Localization.translate("There are no streams selected."), // message
          Localization.translate("Stream Error"), // title bar title
          JOptionPane.ERROR_MESSAGE); // type of message
      return false;
    }
    
    if(getSelectedStates().isEmpty()) {
      JOptionPane.showMessageDialog(this, // Parent UI component
          Localization.translate("There are no states selected."), // message
          Localization.translate("State Error"), // title bar title
          JOptionPane.ERROR_MESSAGE); // type of message
      return false;
    }
    
    // If no errors have been found, return true
    return true;
  }
}
