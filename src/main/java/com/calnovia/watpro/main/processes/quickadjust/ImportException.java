/*
 * Declares a checked exception type that has no fields or constructors of its own.
 */
package com.calnovia.watpro.main.processes.quickadjust;

final class ImportException extends Exception {
}
