/*
 * Keeps a TooltipComboBox's tooltip equal to the text of its selected item, updating on each
 * selection event.
 */
package com.calnovia.watpro.utils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemTooltipListener implements ItemListener
{
    private TooltipComboBox combo;
    
    ItemTooltipListener(final TooltipComboBox combo) {
        this.combo = combo;
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent itemEvent) {
        // Deselection events are ignored, so the tooltip keeps the latest selection.
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
            this.combo.setToolTipText(this.combo.getSelectedItem().toString());
        }
    }
}
