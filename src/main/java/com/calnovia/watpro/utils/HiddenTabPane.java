package com.calnovia.watpro.utils;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * JTabbedPane variant used inside TabbedDialog.
 * Once a trailing tab has been added with addPinnedTab, tabs added later
 * are inserted before the last tab.
 */
public final class HiddenTabPane extends JTabbedPane
{
    private boolean pinnedMode;
    
    public HiddenTabPane(final TabbedDialog tabbedDialog) {
        this.pinnedMode = false;
    }
    
    /**
     * Appends at the end and switches on pinned mode for good. Only the most recently pinned tab
     * stays last when later tabs are added.
     */
    public final void addPinnedTab(final String title, final Component component) {
        this.pinnedMode = true;
        this.insertTab(title, null, component, null, this.getTabCount());
    }
    
    @Override
    public final void addTab(final String title, final Component component) {
        if (this.pinnedMode) {
            // Inserts just before the trailing tab. For example, with A and pinned P, adding B
            // gives A, B, P.
            this.insertTab(title, null, component, null, this.getTabCount() - 1);
            return;
        }
        super.addTab(title, component);
    }
}
