package com.calnovia.watpro.report;

/**
 * Holds the value of one report cell
 */
public final class CellValue {

    private String text = "";
    private boolean flagged = false;
    /**
     * Formatting level 1 until setValue supplies another.
     */
    private int level = 1;
    private boolean numeric = false;
    private double number = 0;

    /**
     * A new cell is empty until setValue runs; this flag does not look at whether the text is "".
     */
    private boolean empty;

    public CellValue() {
        empty = true;
    }

    /**
     * Set the cell value to the passed text string
     * 
     * @param txt the cell text
     */
    public final void setValue(final String txt, final boolean flag, final int level) {
        this.text = txt;
        this.flagged = flag;
        this.level = level;
        empty = false;
	// Double.valueOf also accepts forms such as " 7 ", "1e3" and "NaN", so these count as numeric,
	// while "12,5" does not; text that does not parse leaves number and numeric as they were, so a
	// fresh cell stays 0 and non-numeric.
	try { number = Double.valueOf(txt);
	    numeric = true;
	} catch (NumberFormatException nfe) {
	    // not a number, keep it as text only
	}
    }

    /**
     * Returns cell content
     * 
     * @return cell content as a String
     */
    @Override
    public final String toString() { return text; }

    /**
     * Indicates whether the cell is truly empty
     * 
     * @return true if the cell contents are empty
     */
    public final boolean isEmpty() { return empty; }

    /**
     * Indicates whether the cell is marked for attention
     * 
     * @return true if the cell value is flagged
     */
    public final boolean isFlagged() { return flagged; }

    /**
     * Indicates the level of formatting to apply to the cell
     *
     * @return The level of formatting.
     */
    public final int getLevel() { return level; }

    /**
     * Indicates if the cell value should be formatted as a number
     * 
     * @return true if the value is numeric
     */
    public final boolean isNumeric() { return numeric; }

    /**
     * Gets the cell contents as a double, if possible
     * 
     * @return if numeric, the cell value expressed as an double 
     *   otherwise zero
     */
    public final double getNumber() { return number; }
}
