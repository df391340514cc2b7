/*
 * Base window with a tab pane in the centre. The tabs are restyled after pack and on every tab
 * change, so the selected tab stands out with the selection colour, an icon and the normal control
 * background. Opening the dialog always starts on the first tab. Static insets and borders are
 * shared so subclasses lay out their tab contents alike.
 */
package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class TabbedDialog extends BaseWindow implements ChangeListener
{
    public static Insets paneInsets;
    public static Insets smallInsets;
    public static Insets tightInsets;
    private static CompoundBorder etchedBase;
    public static CompoundBorder tabBorder;
    public static CompoundBorder contentBorder;
    protected HiddenTabPane tabs;
    
    public TabbedDialog() {
        this.tabs = new HiddenTabPane(this);
        this.tabs.addChangeListener(this);
        this.getContentPane().add(this.tabs, BorderLayout.CENTER);
    }
    
    @Override
    public void pack() {
        super.pack();
        // Width fixed at 500, height kept between 200 and 700. A packed height of 150 becomes 200,
        // and 900 becomes 700.
        this.setSize(500, Math.min(Math.max(200, this.getHeight()), 700));
        this.buildLayout();
    }
    
    @Override
    public void stateChanged(final ChangeEvent changeEvent) {
        this.buildLayout();
    }
    
    /**
     * With no tabs the selected index is -1, which the per-tab setters reject, so this expects at
     * least one tab.
     */
    private void buildLayout() {
        final int selected = this.tabs.getSelectedIndex();
        for (int i = 0; i < this.tabs.getTabCount(); ++i) {
            if (i != selected) {
                // Unselected tabs get black text, a darker background and no icon.
                this.tabs.setForegroundAt(i, Color.black);
                this.tabs.setBackgroundAt(i, UIManager.getColor("control").darker());
                this.tabs.setIconAt(i, null);
            }
        }
        this.tabs.setForegroundAt(selected, App.getSelectionColor());
        this.tabs.setIconAt(selected, App.processIcon);
        this.tabs.setBackgroundAt(selected, UIManager.getColor("control"));
    }
    
    @Override
    public final void showDialog() {
        // Resets to the first tab before showing, so the dialog does not reopen on the tab last
        // used.
        this.tabs.setSelectedIndex(0);
        super.showDialog();
    }
    
    @Override
    public final void showRelativeTo(final Component component) {
        this.tabs.setSelectedIndex(0);
        super.showRelativeTo(component);
    }
    
    static {
        paneInsets = new Insets(3, 10, 3, 10);
        smallInsets = new Insets(1, 2, 1, 2);
        tightInsets = new Insets(1, 10, 1, 2);
        new Insets(10, 2, 4, 2);
        // Shared outer part: 8 pixels of space above an etched line.
        TabbedDialog.etchedBase = new CompoundBorder(new EmptyBorder(8, 2, 2, 2), new EtchedBorder());
        // Etched frame with extra left padding of 20 inside it.
        TabbedDialog.tabBorder = new CompoundBorder(TabbedDialog.etchedBase, new EmptyBorder(5, 20, 5, 5));
        new CompoundBorder(TabbedDialog.etchedBase, new EmptyBorder(5, 5, 5, 40));
        // Etched frame with 40 pixels of padding on left and right.
        TabbedDialog.contentBorder = new CompoundBorder(TabbedDialog.etchedBase, new EmptyBorder(5, 40, 5, 40));
        new CompoundBorder(TabbedDialog.etchedBase, new EmptyBorder(5, 5, 5, 5));
    }
}
