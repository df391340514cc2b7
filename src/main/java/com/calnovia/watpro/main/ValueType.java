/*
 * Declares six value kinds, from SHORT to LIST, with no fields or behavior.
 */
package com.calnovia.watpro.main;

enum ValueType {
    SHORT,
    FLOAT,
    LABEL,
    U_STRING,
    BOOLEAN,
    LIST
}
