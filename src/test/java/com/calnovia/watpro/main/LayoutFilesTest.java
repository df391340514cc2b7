/*
 * Tests layout files through the File menu, its file chooser and its message boxes: saving a set
 * of layouts and reopening it, reopening from the recent list, refusing bad or missing files and
 * demonstration use, importing the older binary format, and opening a sample. licensedNewLayout
 * clears the dirty and loading flags before File > New, and the AfterEach sets loading back and
 * clears dirty so no save prompt follows into the next test. describe turns every layout into
 * text, so a reopened set is compared with the saved one as a single string. oldLayout and its two
 * writers build a binary layout byte by byte in the old format.
 */
package com.calnovia.watpro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnovia.watpro.main.processes.UnitProcess;
import com.calnovia.watpro.main.processes.editor.QuantityParameter;
import com.calnovia.watpro.utils.ImageRegistry;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LayoutFilesTest {

    @TempDir
    Path dir;

    /**
     * Set by each test before the helpers use it.
     */
    private MainFrame frame;

    @AfterEach
    void backToDemonstration() throws Exception {
        TestApp.onEdt(() -> {
            App.setDirty(false);
            App.setLoading(true);
            return null;
        });
    }

    /** Starts from File > New with the licence flag set, so that files may be opened and saved. */
    private PlantPanel licensedNewLayout() throws Exception {
        frame = TestApp.start();
        TestApp.onEdt(() -> {
            App.setDirty(false);
            App.setLoading(false);
            return null;
        });
        TestApp.command(frame, "NEW");
        return TestApp.onEdt(frame::getCurrentLayout);
    }

    private void open(File file) throws Exception {
        TestApp.command(frame, "OPEN");
        // The chooser titled Open is answered with the given file.
        TestApp.chooseFile("Open", file);
        TestApp.onEdt(() -> null);
    }

    /** Calculates the current layout and returns the flow into its effluent. */
    private double calculatedEffluentFlow() throws Exception {
        PlantPanel layout = TestApp.onEdt(frame::getCurrentLayout);
        TestApp.calculate(layout);
        UnitProcess effluent = layout.getProcessesOfClass(com.calnovia.watpro.main.processes.ProcessEFFWW.class)[0];
        // Takes the first effluent process and reads value 1001 of slot 0 on its first incoming
        // connection, which fails if nothing feeds it.
        return ((ProcessConnection) effluent.getInputLinks().get(0)).getSlot(0).getRaw(1001);
    }

    /**
     * For each layout: name and grid size, then one line per process with its name, cell, output
     * links and any image name, and last the counts of saved views and pinned variables.
     */
    private static String describe(MainFrame frame) {
        StringBuilder text = new StringBuilder();
        for (PlantPanel layout : frame.getLayouts()) {
            text.append(layout.getLayoutName()).append(' ').append(layout.getColumns()).append('x').append(layout.getRows());
            for (UnitProcess up : layout.getProcesses()) {
                text.append('\n').append(up.getShortName()).append(layout.findProcessPoint(up)).append(up.getOutputLinks())
                        .append(up.getImage() == null ? "" : " image " + up.getImage().getName());
            }
            // The layout sits in a viewport whose parent is the zoom pane holding the site views.
            text.append("\nviews ").append(((ZoomScrollPane) layout.getParent().getParent()).getSiteViews().length);
            text.append(" pinned ").append(layout.getQuickAdjust().getComponentCount()).append('\n');
        }
        return text.toString();
    }

    @Test
    void savesALayoutSetAndOpensItAgainEqual() throws Exception {
        PlantPanel first = licensedNewLayout();
        File png = dir.resolve("logo.png").toFile();
        // An 8 by 8 image with an alpha channel, given to the clearwell so the saved file must
        // carry it.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", png);
        TestApp.onEdt(() -> {
            first.dropText("INFREG", new Point(1, 1));
            first.dropText("CLRWEL", new Point(3, 1));
            first.dropText("EFFWW", new Point(5, 1));
            ((QuantityParameter) first.getProcessAt(1, 1).getVariable("FlowRate")).value = 1234.0;
            first.pinVariable(first.getProcessAt(1, 1), "FlowRate", false);
            ((ZoomScrollPane) frame.getLayoutTabs().getSelectedComponent()).addSiteView(new SiteView("Intake", new Rectangle(0, 0, 4, 3)));
            ImageRegistry logo = new ImageRegistry("logo", png);
            ImageRegistry.register(logo);
            first.getProcessAt(3, 1).setImage(logo);
            return null;
        });
        // Links raw water to clearwell and clearwell to effluent through their connectors, so the
        // set has a flow to compare.
        TestApp.drag(first, TestApp.connector(first.getProcessAt(1, 1), true), TestApp.connector(first.getProcessAt(3, 1), false));
        TestApp.drag(first, TestApp.connector(first.getProcessAt(3, 1), true), TestApp.connector(first.getProcessAt(5, 1), false));
        PlantPanel second = TestApp.insertLayout();
        TestApp.onEdt(() -> {
            second.dropText("PIPE", new Point(2, 2));
            frame.getLayoutTabs().setSelectedIndex(0);
            return null;
        });
        // The first tab is selected before calculating, so the flow read is that of the first
        // layout.
        double flow = calculatedEffluentFlow();
        String saved = TestApp.onEdt(() -> describe(frame));

        File file = dir.resolve("plant").toFile();
        TestApp.command(frame, "SAVE AS");
        TestApp.chooseFile("Save", file);
        // Saving as "plant" writes plant.wat, with the extension added.
        File written = dir.resolve("plant.wat").toFile();
        TestApp.waitFor(() -> written.exists() && frame.getTitle().endsWith("plant.wat"));
        byte[] start = Files.readAllBytes(written.toPath());
        // Because of the image, the saved file is an archive, starting with the zip signature.
        assertEquals("PK", new String(start, 0, 2, StandardCharsets.ISO_8859_1), "a layout with an image is an archive");
        try (ZipFile archive = new ZipFile(written)) {
            assertEquals(8, ImageIO.read(archive.getInputStream(archive.getEntry("logo.jpg"))).getWidth(), "the image with alpha is a JPEG");
        }
        assertEquals(written.getAbsolutePath(), frame.recentFiles.getFirst());
        File nowhere = dir.resolve("missing").resolve("plant.wat").toFile();
        TestApp.command(frame, "SAVE AS");
        TestApp.chooseFile("Save", nowhere);
        // Saving into a folder that does not exist shows an error and leaves the recent list's
        // first entry unchanged.
        assertTrue(TestApp.answer("I/O Error", "OK").endsWith("Save failed " + nowhere.getAbsolutePath()), "a failed archive save says so");
        assertEquals(written.getAbsolutePath(), frame.recentFiles.getFirst());

        TestApp.command(frame, "NEW");
        TestApp.onEdt(() -> null);
        assertEquals(1, frame.getLayouts().length);
        open(written);
        assertEquals(saved, TestApp.onEdt(() -> describe(frame)));
        assertEquals(1234.0, ((QuantityParameter) frame.getLayouts()[0].getProcessAt(1, 1).getVariable("FlowRate")).value);
        assertEquals(flow, calculatedEffluentFlow(), 1e-9);

        TestApp.command(frame, "NEW");
        // REOPEN1 opens the first recent file, which is the one just saved.
        TestApp.command(frame, "REOPEN1");
        TestApp.onEdt(() -> null);
        assertEquals(saved, TestApp.onEdt(() -> describe(frame)));
    }

    @Test
    void refusesNewerForeignMissingFilesAndDemonstrationUse() throws Exception {
        licensedNewLayout();
        File newer = dir.resolve("newer.wat").toFile();
        // A version above the one the program accepts is refused as newer, and a file whose root
        // is not WatPro is refused as invalid.
        Files.writeString(newer.toPath(), "<WatPro version=\"9.0\"/>");
        open(newer);
        assertEquals("This layout file is for a newer version of WatPro.", TestApp.answer("File Error", "OK"));
        File foreign = dir.resolve("foreign.wat").toFile();
        Files.writeString(foreign.toPath(), "<Plant/>");
        open(foreign);
        assertEquals("Invalid file.", TestApp.answer("File Error", "OK"));
        File broken = dir.resolve("broken.wat").toFile();
        // A truncated file leaves one empty layout open.
        Files.writeString(broken.toPath(), "<WatPro version=\"4.0\"><GridScrollPane");
        open(broken);
        assertEquals(1, frame.getLayouts().length);
        assertTrue(frame.getCurrentLayout().isEmpty());

        // The sample is copied, opened so it enters the recent list, then deleted, so reopening it
        // reports it missing with its full path.
        Files.copy(new File("samples/advanced_treatment.wat").toPath(), dir.resolve("gone.wat"));
        open(dir.resolve("gone.wat").toFile());
        Files.delete(dir.resolve("gone.wat"));
        TestApp.command(frame, "REOPEN1");
        assertEquals("File not found.\n" + dir.resolve("gone.wat").toFile().getAbsolutePath(), TestApp.answer("File Error", "OK"));

        TestApp.onEdt(() -> {
            // With loading set again, both open and save are refused in demonstration mode.
            App.setLoading(true);
            return null;
        });
        TestApp.command(frame, "OPEN");
        assertEquals("Loading layouts is disabled in the demonstration version.", TestApp.answer("Demonstration Version", "OK"));
        TestApp.command(frame, "SAVE");
        assertEquals("Saving is disabled in the demonstration version.", TestApp.answer("Demonstration Version", "OK"));
    }

    @Test
    void importsALayoutOfTheOldFormat() throws Exception {
        licensedNewLayout();
        File old = dir.resolve("old.ww").toFile();
        Files.write(old.toPath(), oldLayout());
        open(old);
        PlantPanel layout = TestApp.onEdt(frame::getCurrentLayout);
        UnitProcess intake = layout.getProcessAt(1, 1);
        assertEquals("Intake", intake.getShortName());
        assertEquals(2500.0, ((QuantityParameter) intake.getVariable("FlowRate")).value, 1e-3);
        ProcessConnection pipe = (ProcessConnection) intake.getOutputLinks().get(0);
        assertEquals("eff_1", pipe.getName());
        assertEquals(layout.getProcessAt(3, 1), pipe.getDest());
        // The old file holds a 100 by 50 grid, yet the imported layout takes the default column
        // count.
        assertEquals(Settings.defaultGridColumns, layout.getColumns());
    }

    /** A layout file of the old binary format: raw water at (1,1) feeding the effluent at (3,1). */
    private static byte[] oldLayout() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 80-byte header text, zero bytes out to offset 2754, then 50 rows of 100 cells written
        // row by row.
        text(out, "WATPRO V3.12.000 layout", 80);
        out.write(new byte[2754 - 80], 0, 2754 - 80);
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 100; x++) {
                int code = y == 1 && x == 1 ? 20000 : y == 1 && x == 3 ? 20011 : 0;
                // Each cell starts with a byte that is 1 if occupied, three zero bytes, a two-byte
                // code and ten zero bytes.
                out.write(code == 0 ? 0 : 1);
                out.write(new byte[3], 0, 3);
                littleEndian(out, code, 2);
                out.write(new byte[10], 0, 10);
                if (code != 0) {
                    // An occupied cell adds a 40-byte name; the cell coded 20000 then has 13
                    // floats, the first 2500 and the rest 1, read back as its flow rate; 13213
                    // zero bytes end the block.
                    text(out, code == 20000 ? "Intake" : "Treated", 40);
                    if (code == 20000) {
                        for (int i = 0; i < 13; i++) {
                            littleEndian(out, Float.floatToIntBits(i == 0 ? 2500.0f : 1.0f), 4);
                        }
                    }
                    out.write(new byte[13213], 0, 13213);
                }
                if (code == 20000) {
                    // Only the cell coded 20000 has this record of 1, 3, 100 and eight zero bytes,
                    // which the import reads as its pipe to the process at (3, 1).
                    littleEndian(out, 1, 2);
                    littleEndian(out, 3, 2);
                    littleEndian(out, 100, 4);
                    littleEndian(out, 0, 8);
                }
                // Every cell ends with two -1 shorts (ff ff each) and four zero bytes.
                littleEndian(out, -1, 2);
                littleEndian(out, -1, 2);
                littleEndian(out, 0, 4);
            }
        }
        return out.toByteArray();
    }

    private static void text(ByteArrayOutputStream out, String text, int size) {
        byte[] bytes = new byte[size];
        // Pads with zeros up to size; the copy takes text.length() bytes, which matches since
        // ISO-8859-1 has one byte per character, and text longer than size throws.
        System.arraycopy(text.getBytes(StandardCharsets.ISO_8859_1), 0, bytes, 0, text.length());
        out.write(bytes, 0, size);
    }

    private static void littleEndian(ByteArrayOutputStream out, long value, int size) {
        for (int i = 0; i < size; i++) {
            // Writes the lowest byte first, so 100 in four bytes is 64 00 00 00 and -1 in two is
            // ff ff.
            out.write((int) (value >> (8 * i)) & 0xff);
        }
    }

    @Test
    void opensASampleLayoutInDemonstrationMode() throws Exception {
        frame = TestApp.start();
        // No licence is set here, yet a sample opens, and the title stays without a star or file
        // name.
        TestApp.choose("File", "Sample Layouts", "Advanced treatment plant");
        TestApp.waitFor(() -> "Advanced Treatment".equals(frame.getLayouts()[0].getLayoutName()));
        assertTrue(TestApp.menuItem("File", "Sample Layouts", "Advanced treatment plant").getToolTipText().contains("ozone, GAC and UV"));
        assertEquals("WatPro", TestApp.onEdt(frame::getTitle));
        assertEquals(12, frame.getLayouts()[0].getProcesses().size());
    }

    @Test
    void newAsksToSaveUnsavedChangesAndLeavesOneEmptyLayout() throws Exception {
        PlantPanel layout = licensedNewLayout();
        TestApp.onEdt(() -> {
            layout.dropText("PIPE", new Point(2, 2));
            return null;
        });
        TestApp.insertLayout();
        File nowhere = dir.resolve("missing").resolve("plant.wat").toFile();
        TestApp.command(frame, "SAVE AS");
        TestApp.chooseFile("Save", nowhere);
        assertTrue(TestApp.answer("I/O Error", "OK").endsWith("Save failed " + nowhere.getAbsolutePath()));
        // The failed save keeps the star, so the next New asks to save, and No drops both layouts,
        // leaving one empty layout named Layout 1.
        assertEquals("WatPro*", TestApp.onEdt(frame::getTitle), "a failed save leaves the layout unsaved");
        TestApp.command(frame, "NEW");
        assertEquals("Save current layout?", TestApp.answer("Save Layout", "No"));
        TestApp.onEdt(() -> null);
        assertEquals(1, frame.getLayouts().length);
        assertEquals("Layout 1", frame.getLayouts()[0].getLayoutName());
        assertTrue(frame.getLayouts()[0].isEmpty());
        assertNotNull(frame.getCurrentLayout());
    }
}
