package com.calnovia.watpro.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextReportWriterTest {

    @Test
    void writesTitleThenEachRowTabSeparatedWithGapsPadded(@TempDir Path dir) throws Exception {
        ReportGrid grid = new ReportGrid(2);
        grid.setHeaderCell(0, 0, "State", true);
        grid.setHeaderCell(1, 0, "eff_1", true);
        grid.setCell(0, 1, "pH");
        grid.setCell(1, 2, "7.5");
        File file = dir.resolve("r.txt").toFile();

        TextReportWriter writer = new TextReportWriter(file);
        writer.writeText("Stream States");
        writer.writeDocument(grid);
        writer.finish();

        assertEquals("Stream States\nState\teff_1\t\npH\t\t\n\t7.5\t\n\n", Files.readString(file.toPath()));
    }
}
