package com.calnovia.watpro.main.tables;

/**
 * A label that is displayed in a table description cell.
 */
public final class SectionHeader {

	/**
	 * SummaryCellRenderer draws this text in bold, without compliance colouring.
	 */
	private final String text;

	public SectionHeader(String text) {
		this.text = text;
	}

	@Override
	public final String toString() {
		return text;
	}
}
