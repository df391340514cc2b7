/*
 * Lays out the owner's up and down buttons at fixed vertical positions. Width comes from the
 * owner's inner width.
 */
package com.calnovia.watpro.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout manager for SpinnerPanel.
 * Places the up button at the top and the down button below it,
 * each at most 6 pixels wide and twice as tall as wide.
 */
public final class SpinnerLayout implements LayoutManager
{
    private SpinnerPanel owner;
    
    /**
     * Works on the owner's fields, not the container passed to layoutContainer.
     */
    protected SpinnerLayout(final SpinnerPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void layoutContainer(final Container container) {
        final Insets insets = this.owner.getInsets();
        int innerWidth = this.owner.getWidth();
        if (insets != null) {
            innerWidth = Math.max(innerWidth - (insets.left + insets.right), 0);
        }
        // With a 9-wide panel and no insets the size is 6, giving 6x12 buttons at y 2 and y 14
        // that meet with no gap. A panel only 4 wide gives 4x8 buttons, leaving a gap from y 10 to
        // 14.
        final int size = Math.min(innerWidth, 6);
        int left;
        if (insets != null) {
            left = insets.left;
        }
        else {
            left = 0;
        }
        this.owner.upButton.setBounds(left, 2, size, size << 1);
        this.owner.downButton.setBounds(left, 14, size, size << 1);
    }
    
    @Override
    public final Dimension minimumLayoutSize(final Container container) {
        // Both minimum and preferred size come from the up button alone.
        return this.owner.upButton.getMinimumSize();
    }
    
    @Override
    public final Dimension preferredLayoutSize(final Container container) {
        return this.minimumLayoutSize(container);
    }
    
    @Override
    public final void removeLayoutComponent(final Component component) {
    }
    
    @Override
    public final void addLayoutComponent(final String s, final Component component) {
    }
}
