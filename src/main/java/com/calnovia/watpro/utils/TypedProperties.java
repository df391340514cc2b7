/*
 * Properties with typed access to boolean and int values, stored as their string forms. For
 * getBoolean, any stored text other than "true" in any case reads as false. For getInt, stored
 * text that is not a number throws NumberFormatException.
 */
package com.calnovia.watpro.utils;

import java.util.Properties;

public final class TypedProperties extends Properties {
	public final boolean getBoolean(final String name, final boolean defaultValue) {
		return Boolean.valueOf(getProperty(name, String.valueOf(defaultValue)));
	}

	public final int getInt(final String name, final int defaultValue) {
		return Integer.valueOf(getProperty(name, String.valueOf(defaultValue)));
	}

	public final void setInt(final String name, final int value) {
		setProperty(name, String.valueOf(value));
	}

	public final void setBoolean(final String name, final boolean value) {
		setProperty(name, String.valueOf(value));
	}
}
