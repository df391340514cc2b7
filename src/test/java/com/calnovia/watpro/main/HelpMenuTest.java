/*
 * Drives the Help menu of a started app through the TestApp helpers and checks what each item
 * produces: the license dialog's keycode check and key file writes, the About labels, and the
 * paths handed to the desktop. Before each test the app is started and etc/key.dat is snapshotted.
 * After each test the snapshot is written back and the license settings are reloaded, so a key
 * accepted in one test cannot reach later ones. Desktop hand-offs are seen only as lines in
 * target/handed-over.txt, which handedOver polls, so tests delete that file first to count only
 * their own lines.
 */
package com.calnovia.watpro.main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Help menu. The desktop the tests run on (see pom.xml) hands what it is given to a recorder that
 * writes it to target/handed-over.txt.
 */
class HelpMenuTest {

    private static final Path KEY_FILE = Paths.get("etc", "key.dat");
    private static final Path HANDED_OVER = Paths.get("target", "handed-over.txt");

    /**
     * Key file bytes as they were before the test; restored afterwards, and compared against to
     * prove that a refused keycode writes nothing.
     */
    private byte[] shipped;

    @BeforeEach
    void keepKeyFile() throws Exception {
        TestApp.start();
        shipped = Files.readAllBytes(KEY_FILE);
    }

    @AfterEach
    void putKeyFileBack() throws Exception {
        Files.write(KEY_FILE, shipped);
        // Reloading after the restore matters: without it the in-memory settings would keep
        // whatever the license test accepted.
        LicenseDialog.loadSettings(App.appDirectory);
    }

    @Test
    void licenseInformationRefusesABadKeycodeWritesTheKeyFileAndSaysToRestart() throws Exception {
        JDialog dialog = openLicenseInformation();
        List<JTextField> fields = TestApp.onEdt(() -> TestApp.findAll(dialog, JTextField.class));
        TestApp.onEdt(() -> {
            // Six characters with a dash, well short of the 20 letters the error demands.
            fields.get(0).setText("abc-12");
            return null;
        });
        TestApp.click(dialog, "Accept");
        assertEquals("Check key code.  It must be 20 letters.", TestApp.answer("Keycode Error", "OK"));
        // The refusal must leave the key file byte-for-byte untouched.
        assertArrayEquals(shipped, Files.readAllBytes(KEY_FILE));

        TestApp.onEdt(() -> {
            // Twenty letters in dashed groups of five, lower case; the key file must store them
            // upper case with the dashes removed. Field index 3 takes the port, and the server
            // field is left as the dialog filled it.
            fields.get(0).setText("abcde-fghij-klmno-pqrst");
            fields.get(3).setText("5000");
            return null;
        });
        TestApp.click(dialog, "Accept");
        assertEquals("WatPro must be restarted for changes to take affect.", TestApp.answer("Changes", "OK"));
        Properties written = new Properties();
        try (FileInputStream in = new FileInputStream(KEY_FILE.toFile())) {
            written.load(in);
        }
        assertEquals("ABCDEFGHIJKLMNOPQRST", written.getProperty("Keycode"));
        assertEquals("127.0.0.1", written.getProperty("Server"));
        assertEquals("5000", written.getProperty("Port"));
    }

    @Test
    void aboutShowsVersionAndBuildDate() throws Exception {
        assertTrue(aboutLines().contains("WatPro 4.0 Aug-23-2016"));
    }

    @Test
    void emailSupportHandsTheLayoutsFolderToTheDesktop() throws Exception {
        MainFrame frame = App.frame;
        Path folder = Files.createDirectories(Paths.get("target", "email-support"));
        // Deleted so that handedOver(1) cannot be satisfied by a line from an earlier test.
        Files.deleteIfExists(HANDED_OVER);
        // The current file lies inside the folder, and the folder itself, not the file, is what
        // must be handed over.
        TestApp.onEdt(() -> frame.filePath = folder.resolve("plant.wat").toString());
        TestApp.choose("Help", "Email 'support@helpdesk.example'");
        // Comparing real paths on both sides makes relative, absolute or linked spellings of one
        // folder equal; it also fails if either path does not exist.
        assertEquals(folder.toRealPath(), Paths.get(handedOver(1).get(0)).toRealPath());
        // Cleared so later tests do not inherit a current file path.
        TestApp.onEdt(() -> frame.filePath = null);
    }

    @Test
    void usersGuideAndTechnicalManualAreHandedToThePdfViewer() throws Exception {
        Files.deleteIfExists(HANDED_OVER);
        TestApp.choose("Help", "Users Guide");
        assertEquals(Paths.get("doc", "Users_Guide.pdf").toRealPath(), Paths.get(handedOver(1).get(0)).toRealPath());
        TestApp.choose("Help", "Technical Manual");
        // The recorder appends, so the second hand-off is the second line and needs two lines
        // present.
        assertEquals(Paths.get("doc", "Technical_Manual.pdf").toRealPath(), Paths.get(handedOver(2).get(1)).toRealPath());
    }

    private static JDialog openLicenseInformation() throws Exception {
        TestApp.choose("Help", "License Information");
        return TestApp.dialog("License Information");
    }

    /** The lines of Help > About, which is closed again. */
    private static List<String> aboutLines() throws Exception {
        TestApp.choose("Help", "About");
        JDialog dialog = TestApp.dialog("About WatPro");
        List<String> lines = TestApp.onEdt(() -> TestApp.findAll(dialog, JLabel.class).stream()
                .map(JLabel::getText).collect(Collectors.toList()));
        TestApp.click(dialog, "OK");
        return lines;
    }

    /** Waits for the desktop to have been handed so many things, and returns them. */
    private static List<String> handedOver(int count) throws Exception {
        // 200 tries 50 ms apart give the desktop about ten seconds.
        for (int i = 0; i < 200; i++) {
            if (Files.exists(HANDED_OVER) && Files.readAllLines(HANDED_OVER).size() >= count) {
                return Files.readAllLines(HANDED_OVER);
            }
            Thread.sleep(50);
        }
        // The failure message shows whatever was recorded, or "nothing" if the file never
        // appeared.
        throw new AssertionError("The desktop was handed " + (Files.exists(HANDED_OVER) ? Files.readAllLines(HANDED_OVER) : "nothing"));
    }
}
