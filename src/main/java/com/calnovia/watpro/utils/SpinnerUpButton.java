/*
 * A BasicArrowButton fixed to point north that adds no behaviour of its own.
 */
package com.calnovia.watpro.utils;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The up button of a SpinnerPanel: a small arrow button.
 */
final class SpinnerUpButton extends BasicArrowButton {

    SpinnerUpButton(SpinnerPanel owner) {
        super(NORTH);
    }
}
