package com.calnovia.watpro.utils;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
  * The UnitLabel class provides a label that also acts as a UnitChooser,
  * similar to the dropdown in a combo box. It uses a custom popup menu which
  * lays out the unit choices in two columns when there are more than eight
  * of them.
  */
public class UnitLabel extends JLabel implements ActionListener, MouseListener {

	/**
	 * Never null after construction: a null argument is replaced by the unit named " ".
	 */
	protected Unit value;  //The currently selected unit.
	private Unit[] choices;  //The units that can be chosen.
	private NumericField editor = null;  //The field that holds our value.

	/**
	  * Standard constructor to create a new UnitLabel, and initialize it
	  * to the specified unit.
	  *
	  * @param unit  The initial unit chosen for the label.
	  * @param nfeditor  The field whose values follow the chosen unit.
	  */
	public UnitLabel(Unit unit, NumericField nfeditor) {
		editor = nfeditor;
		setUI(IconRightLabelUI.getInstance());

		//
		//  Initialize the label and its unit choices.
		//
		value = unit;
		// unitNamed always returns a Unit for a non-null name, so toString and equals below can
		// rely on value being set.
		if (value == null)
			value = Units.unitNamed(" ");
		// Null when the unit is in no table; then no arrow icon is set and mousePressed never
		// opens a menu.
		choices = Units.unitsOf(value);
		setText(value.toString());
		if (choices != null  &&  choices.length > 0) {  //Label icon.
			ImageIcon icon = new ImageIcon(ComponentUtils.resolveResourcePath("Resources/down_small.gif"));
			setIcon(icon);
		}
		setHorizontalTextPosition(SwingConstants.LEFT);
		addMouseListener(this);
		
		//
		//  Establish a minimum size for the label.
		//
		Dimension originaldim = getPreferredSize();
		// Only the width is fixed at 80; the height stays what the text and icon need.
		setPreferredSize(new Dimension(80, originaldim.height));
    
  }

  /**
	  * Retrieve the currently selected unit from the label.
	  *
	  * @return  The currently selected unit.
	  */
  public final Unit getValue() {
    return value;
		
  }
  
  /**
    * Selects a new unit and converts the editor's values into it.
    */
  public void setValue(Unit unit, boolean focusToEditor) {
    if (focusToEditor) {
      editor.requestFocus();
    }
    // All four editor values are read before anything changes, because each conversion goes from
    // the old value to the new unit. The field value must change only after these conversions.
    double editorValue = editor.getValue();
    double min = editor.getMinValue();
    double max = editor.getMaxValue();
    double def = editor.getDefaultValue();
    // NaN marks an unset bound or default; it is left unset rather than converted.
    if (!Double.isNaN(min))
      editor.setMinValue(Units.convert(min, value, unit));
    if (!Double.isNaN(max))
      editor.setMaxValue(Units.convert(max, value, unit));
    if (!Double.isNaN(def))
      editor.setDefaultValue(Units.convert(def, value, unit));
    editorValue = Units.convert(editorValue, value, unit);
    editor.setValue(editorValue);
    value = unit;
    setText(value.toString());

	}
  
  /**
    * Invoked when a menu item in the label's pop-up menu is selected.
    * The command name is the name of the newly selected unit.
    *
    * @param e  The ActionEvent describing the menu item selected.
    */
  public void actionPerformed(ActionEvent e) {
		// The action command is the unit's name (see mousePressed), so the name lookup finds the
		// same unit in its table.
		Unit unit = Units.unitNamed(e.getActionCommand());
		setValue(unit, true);
	}

  //
  //  Empty MouseListener methods.
  //
  public void mouseClicked(MouseEvent e) { }
  public void mouseReleased(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) { }

	/**
	  * Invoked when the mouse button has been pressed over the label. Pops
	  * up the pop-up menu of unit choices if the label is enabled and has
	  * choices.
	  *
	  * @param e  The MouseEvent describing the button press.
	  */
	public void mousePressed(MouseEvent e) {
		if (isEnabled()  &&  choices != null  &&  choices.length > 0) {
      JPopupMenu popmenu = new JPopupMenu();
      //
      //  Calculate the number of columns and rows to use for popup menu.
      //
      int cols = 1;
      int extrarow = 0;
      // More than eight choices use two columns, and an odd count adds a row. Example: 9 choices
      // give 9/2 + 1 = 5 rows of 2.
      if (choices.length > 8) {
        cols = 2;
        if (choices.length % 2 == 1)
          extrarow = 1;
      }
      int rows = (choices.length / cols) + extrarow;
      popmenu.setLayout(new GridLayout(rows, cols));

			// The menu is rebuilt on every press, so its check mark always follows the current
			// value.
			for (int i = 0; i < choices.length; i++) {
        JCheckBoxMenuItem menuitem = new JCheckBoxMenuItem(choices[i].toString());
        menuitem.setActionCommand(choices[i].toString());
        menuitem.addActionListener(this);
        popmenu.add(menuitem);
        // Unit equality compares name, factor and offset, so only the current unit is checked.
        if (value.equals(choices[i])) 
          menuitem.setSelected(true);
        else
          menuitem.setSelected(false);
			}
			popmenu.show(this, e.getX(), e.getY());
		}
	}


}
