/*
 * Writes the report as plain text through a buffered writer. Titles and subheadings each take one
 * line, and grids become tab-separated rows followed by a blank line. Images are ignored and
 * close() does nothing, so all sections run on in one file. finish() flushes and closes the file.
 */
package com.calnovia.watpro.report;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/* ReportWriter that writes to plain text files. */
public final class TextReportWriter implements ReportWriter {

    private BufferedWriter writer;
    
    public TextReportWriter(final File file) throws IOException {
        this.writer = new BufferedWriter(new FileWriter(file));
    }
    
    @Override
    public final void writeDocument(final ReportGrid grid) throws IOException {
        for (int i = 0; i < grid.getRowCount(); i = i + 1) { // For each row
            // Every cell is followed by a tab, including the last, so a 3-column row gives 3 tabs;
            // blank cells leave empty text between tabs.
            for (int j = 0; j < grid.getColumnCount(); j = j + 1) {
                String text = grid.getText(j, i);
                writer.write(text);
                writer.write("\t");
            }
            writer.newLine();            
        }
        writer.newLine();
        // Flushing after each table puts it in the file before finish().
        writer.flush();
    }
    
    @Override
    public final void writeImage(final BufferedImage img) {
        // images are not written to plain text
    }
    
    @Override
    public final void close() {}
    
    @Override
    public final void writeText(final String text) throws IOException {
        writer.write(text);
        writer.newLine();
    }
    
    @Override
    public final void writeSubheading(final String text) throws IOException {
        writer.write(text);
        writer.newLine();
    }
    
    @Override
    public final void finish() throws IOException {
        writer.flush();
        // Must be the last call; the writer cannot be used after it is closed.
        writer.close();
    }
}
