/*
 * Writes the report as an RTF document through iText, either to a file or to an in-memory buffer.
 * Titles and subheadings become table-of-contents entries. Grids are converted with
 * ReportGrid.toTable, and images are encoded as BMP and centred. close() starts a new page and
 * finish() closes the document. toBytes returns the content only for the in-memory writer.
 */
package com.calnovia.watpro.report;

import com.calnovia.watpro.utils.BmpEncoder;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfTOCEntry;
import com.lowagie.text.rtf.RtfWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.UIManager;

import lombok.SneakyThrows;

/* ReportWriter that writes RTF documents. */
public final class RtfReportWriter implements ReportWriter {

    private static Color HEADER_COLOR = UIManager.getColor("Table.background"); //$NON-NLS-1$
    private static Color SOFT_HEADER_COLOR = new Color(192, 192, 192);
    /**
     * TITLE_FONT is used by writeText and HEADING_FONT by writeSubheading.
     */
    private static Font TITLE_FONT = new Font(Font.UNDEFINED, 14.0f, Font.BOLD);
    private static Font HEADING_FONT = new Font(Font.UNDEFINED, 12.0f, Font.BOLD);
    private static Font HEADER_FONT = new Font(Font.UNDEFINED, 10.0f, Font.BOLD);
    private static Font SUBTABLE_NAME_FONT = new Font(Font.UNDEFINED, 12.0f, Font.NORMAL);
    private static Font XML_FONT = new Font(Font.UNDEFINED, 10.0f, Font.NORMAL);
    private static Font INFO_FONT = new Font(Font.UNDEFINED, 8.0f, Font.NORMAL);
    private Document document;
    private RtfWriter writer;
    private ByteArrayOutputStream buffer;

    @SneakyThrows
    public RtfReportWriter(final File file) {
        this.buffer = null;
        this.document = new Document();
        // The RtfWriter is attached to the document before open(), so everything added later goes
        // to the file.
        this.writer = RtfWriter.getInstance(this.document, new FileOutputStream(file));
        this.document.open();
    }
    
    /**
     * In-memory variant; its output is read back with toBytes().
     */
    public RtfReportWriter() {
        this.buffer = null;
        this.document = new Document();
        this.buffer = new ByteArrayOutputStream();
        this.writer = RtfWriter.getInstance(this.document, this.buffer);
        this.document.open();
    }
    
    @Override
    @SneakyThrows
    public final void writeDocument(final ReportGrid grid) {
        final Table table = grid.toTable();
        this.document.add(table);
    }
    
    @Override
    @SneakyThrows
    public final void writeImage(final BufferedImage img) {
        // BmpEncoder turns the pixels into BMP bytes, which Image.getInstance reads as an image.
        final byte[] rgbBytes = BmpEncoder.encode(img, img.getWidth(), img.getHeight());
        final Image image = Image.getInstance(rgbBytes);
        // Both the image and its paragraph are centred.
        image.setAlignment(Image.MIDDLE);
        final Paragraph p = new Paragraph();
        p.setAlignment(Element.ALIGN_CENTER);
        p.add(image);
        this.document.add(p);
        // An empty paragraph follows the image for spacing.
        this.document.add(new Paragraph(""));
    }
    
    @Override
    @SneakyThrows
    public final void close() {
        // Starts a new page so the next section begins on its own page; the document stays open.
        this.writer.newPage();
    }
    
    @Override
    @SneakyThrows
    public final void writeText(final String text) {
        // Titles become table-of-contents entries. writeSubheading adds entries in the smaller heading
        // font beneath them.
        this.document.add(new Paragraph(new RtfTOCEntry(text, RtfReportWriter.TITLE_FONT)));
    }
    
    @Override
    @SneakyThrows
    public final void writeSubheading(final String text) {
        final RtfTOCEntry entry = new RtfTOCEntry(text, RtfReportWriter.HEADING_FONT);
        this.document.add(new Paragraph(entry));
    }
    
    @Override
    public final void finish() {
        // Closing the document finishes the RTF output, so nothing added after this is written.
        this.document.close();
    }
    
    public final boolean isOpen() {
        return this.document.isOpen();
    }
    
    /**
     * Null for the file-backed writer, which has no buffer.
     */
    public final byte[] toBytes() {
        if (this.buffer != null) {
            return this.buffer.toByteArray();
        }
        return null;
    }
    
}
