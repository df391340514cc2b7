/*
 * A BasicArrowButton fixed to point south that adds no behaviour of its own.
 */
package com.calnovia.watpro.utils;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The down button of a SpinnerPanel: a small arrow button.
 */
final class SpinnerDownButton extends BasicArrowButton {

    SpinnerDownButton(SpinnerPanel owner) {
        super(SOUTH);
    }
}
