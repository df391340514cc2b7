package com.calnovia.watpro.main.tables;

/**
 * An entry with a label that can be enabled or disabled.
 */
public final class ColumnEntry {
	// Name of the entry
	private final String label;
	// whether or not the entry can be selected
	private final boolean enabled;
	/**
	 * Instantiates a new column entry.
	 * @param label Name of the entry
	 * @param enabled true if it can be selected
	 */
	ColumnEntry(String label, boolean enabled) {
		// The label is fixed at construction.
		this.label = label;
		this.enabled = enabled;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// The label is returned so that a list or combo box shows it directly.
		return label;
	}
	/**
	 * Sees if it can be selected or not.
	 * @return true if it can be selected
	 */
	public final boolean isEnabled() {
		return enabled;
	}
}
