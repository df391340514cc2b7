package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * This class is a JButton object with a fixed size and a
 * default look that it can be reset to.
 */
public final class MenuButton extends JButton
{
    /**
     * Make a new JButton with some standard graphics
     */
    public MenuButton(String actionCommand, ActionListener actionListener, String text)
    {
      setActionCommand(actionCommand);
      addActionListener(actionListener);
      setText(text);

      // Every menu button shares one fixed 220x18 size, so none is stretched by its layout.
      setPreferredSize(buttonSize);
      setMinimumSize(buttonSize);
      setMaximumSize(buttonSize);
      setHorizontalAlignment(JButton.LEFT);
      setBorderPainted(true);
      setFocusPainted(false);

      // reset() also sets the default look at creation: black text, not selected, and the
      // disabled-process icon.
      reset();
    }

    /**
     * Reset the button to its default state.
     */
     public final void reset()
     {
       setForeground(Color.black);
       setSelected(false);
       setIcon(App.processDisabledIcon);
     }

    /**
     * This is declared below the constructor, but static initialisation runs before any instance
     * exists, so buttonSize is never null there.
     */
    private static Dimension buttonSize = new Dimension(220,18);
 }
