package com.calnovia.watpro.main;

/**
 * Thrown if the input key code is invalid.
 */
final class KeyCodeException extends Exception {
}
