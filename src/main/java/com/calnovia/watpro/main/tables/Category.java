package com.calnovia.watpro.main.tables;

/**
 * Classification of a major process output category.
 */
final class Category {

	private String label;
	int index;

	Category(ProcessOutputSummaryPanel p, String label, int index) {
		this.label = label;
		this.index = index;
	}

	@Override
	public final String toString() {
		// Supplies the text shown in the category combo box.
		return label;
	}
}
