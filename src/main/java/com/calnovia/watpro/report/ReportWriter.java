package com.calnovia.watpro.report;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Enables WatPro to export report data to various formats
 */
public interface ReportWriter {

    /**
     * Writes a document to one of the supported formats
     *
     * @param grid The grid to be written
     *
     * @throws IOException Thrown whenever there is a problem with the file or output stream
     */
    void writeDocument(final ReportGrid grid) throws IOException;

    /**
     * Writes an image to one of the supported formats
     *
     * @param image The image to be written
     */
    void writeImage(final BufferedImage image);

    /**
     * Close the file
     */
    void close();

    /**
     * Writes a text and moves the cursor to the next line 
     * 
     * @param text A simple line of text to add to the file
     */
    void writeText(final String text) throws IOException;

    /**
     * Adds a subheading to the file
     *
     * @param text the subheading
     */
    void writeSubheading(final String text) throws IOException;

    /**
     * Completes the output
     * 
     * @throws IOException Thrown whenever there is a problem with the file or output stream
     */
    void finish() throws IOException;
}
