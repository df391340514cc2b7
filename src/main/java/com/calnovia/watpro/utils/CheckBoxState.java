/*
 * Carries no data; the package-private constructor keeps creation within this package.
 */
package com.calnovia.watpro.utils;

/**
 * One state of a TriStateCheckBox. States are told apart by reference.
 */
public final class CheckBoxState {

    CheckBoxState(byte unused) {
    }
}
