package com.calnovia.watpro.main;

/**
 * Simple container for integer width and height
 */
final class IntSize {
    /** Width of the size */
    public int width;
    
    /** Height of the size */
    public int height;

    /**
     * Create an IntSize with the given dimensions
     * @param width the width
     * @param height the height
     */
    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    /**
     * Get string representation (e.g., "100 x 200")
     * @return formatted size string
     */
    @Override
    public final String toString() {
        return this.width + " x " + this.height;
    }
    
    /**
     * Check equality with another IntSize
     * @param other the object to compare
     * @return true if equal, false otherwise
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IntSize)) {
            // Object.equals compares identity, so any non-IntSize argument, null included, gives
            // false.
            return super.equals(other);
        } else {
            IntSize size = (IntSize)other;
            return this.width == size.width && this.height == size.height;
        }
    }
    
    /**
     * Calculate hash code for this size
     * @return hash code
     */
    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so equal sizes hash alike. For 100 x 200:
        // (7*59+100)*59+200 = 30467. The fields are public, so changing them while the object sits
        // in a hashed set loses it.
        int result = 7;
        result = result * 59 + this.width;
        return result * 59 + this.height;
    }
}
