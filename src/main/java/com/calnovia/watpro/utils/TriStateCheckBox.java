package com.calnovia.watpro.utils;

import java.awt.event.MouseListener;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ActionMapUIResource;

/**
 * Class to override the standard JCheckBox functionality to supply an extra
 * state (neutral) by having a model that is very similar to ButtonModel. It also 
 * listens to mouse events to change states, intercepts setSelected() from
 * JCheckBox and uses actions directly forwarded to the UI (see CheckBoxPressAction)
 */
public final class TriStateCheckBox extends JCheckBox
{
    /**
     * Each state is its own instance and is told apart by reference, not by its byte value.
     */
    public static final CheckBoxState 
        UNCHECKED = new CheckBoxState((byte) 0), 
        CHECKED   = new CheckBoxState((byte) 0), 
        NEUTRAL   = new CheckBoxState((byte) 0);

    final TriStateModel stateModel;
 
    private TriStateCheckBox(String paramString, Icon paramIcon, CheckBoxState paramState)
    {
        super(paramString, null);
        // Uses super because this class's own addMouseListener() drops every listener.
        super.addMouseListener(new CheckBoxMouseListener(this));
        // Replace the UI's press and release actions.
        ActionMap am = new ActionMapUIResource();
        am.put("pressed", new CheckBoxPressAction(this));
        am.put("released", null);
        SwingUtilities.replaceUIActionMap(this, am);
        
        // Wraps the model created by JCheckBox, so it must be built after the super constructor
        // has run.
        stateModel = new TriStateModel(this, this.getModel(), (byte) 0);
        setModel(stateModel);
        setState(paramState);
    }

    public TriStateCheckBox(String paramString, CheckBoxState paramCheckBoxState)
    {
        this(paramString, null, paramCheckBoxState);
    }

    /**
     * Both public no-argument paths end here and start in the NEUTRAL state.
     */
    private TriStateCheckBox(String paramString)
    {
        this(null, NEUTRAL);
    }

    public TriStateCheckBox()
    {
        this(null);
    }

    // Disables normal mouse listeners used by JCheckBox
    @Override
    public final void addMouseListener(MouseListener paramMouseListener) { }

    // Sets the state of the TriStateCheckBox
    public final void setState(CheckBoxState paramState)
    {
        stateModel.setState(paramState);
    }

    // Overrides the original CheckBox's setSelected()
    @Override
    public final void setSelected(boolean paramBoolean)
    {
        // Callers can only reach CHECKED or UNCHECKED this way; NEUTRAL needs setState().
        if (paramBoolean)
            setState(CHECKED);
        else
            setState(UNCHECKED);
    }
}
