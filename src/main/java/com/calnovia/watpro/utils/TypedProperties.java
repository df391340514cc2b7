package com.calnovia.watpro.utils;

import java.util.Properties;

public final class TypedProperties extends Properties {
	public final boolean getBoolean(final String name, final boolean defaultValue) {
		// Any stored text other than "true", in any case, reads as false.
		return Boolean.valueOf(getProperty(name, String.valueOf(defaultValue)));
	}

	public final int getInt(final String n, final int defaultValue) {
		// Stored text that is not an int throws NumberFormatException.
		return Integer.valueOf(getProperty(n, String.valueOf(defaultValue)));
	}

	public final void setInt(final String n, final int value) {
		setProperty(n, String.valueOf(value));
	}

	public final void setBoolean(final String n, final boolean value) {
		setProperty(n, String.valueOf(value));
	}
}
