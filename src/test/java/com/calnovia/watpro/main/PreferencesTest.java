/*
 * Covers the Preferences dialog, the save prompt on Exit, and the round trip of Settings through
 * the properties file. The before-each hook starts the app and takes a snapshot of ten Settings
 * fields. The after-each hook writes the snapshot back and refreshes the layouts, so changes made
 * in one test do not leak into the next. settings and set work on the same ten fields in the same
 * order, which lets a plain list comparison check every value at once.
 */
package com.calnovia.watpro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnovia.watpro.utils.ColorButton;
import com.calnovia.watpro.utils.IntegerTextField;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.NumericField;
import com.calnovia.watpro.utils.TypedProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PreferencesTest {

    /**
     * The ten values in the order settings() gives them, which is also the order set expects.
     */
    private List<Object> started;

    @BeforeEach
    void keepSettings() throws Exception {
        TestApp.start();
        started = settings();
    }

    @AfterEach
    void putSettingsBack() throws Exception {
        TestApp.onEdt(() -> {
            set(started.toArray());
            // Refreshes every open layout, so fonts and colours drawn with the test's values are
            // redrawn with the restored ones.
            App.frame.refreshAllLayouts();
            return null;
        });
    }

    @Test
    void preferencesRefuseBadValuesAndApplyToTheOpenLayoutsAndResults() throws Exception {
        PlantPanel layout = TestApp.onEdt(App.frame::getCurrentLayout);
        TestApp.calculate(layout);
        // The layout is solved first, so the check after Accept can show that the preferences
        // cleared the results.
        assertTrue(layout.isSolved());

        TestApp.command(App.frame, "SETUPOPTIONS");
        JDialog dialog = TestApp.dialog("Preferences");
        List<JComboBox> combos = TestApp.onEdt(() -> TestApp.findAll(dialog, JComboBox.class));
        List<IntegerTextField> whole = TestApp.onEdt(() -> TestApp.findAll(dialog, IntegerTextField.class));
        NumericField accuracy = TestApp.find(dialog, NumericField.class, null);
        ColorButton colour = TestApp.find(dialog, ColorButton.class, null);
        TestApp.onEdt(() -> {
            // the languages of the lang_ui files found
            List<Object> languages = new ArrayList<Object>();
            for (int i = 0; i < combos.get(0).getItemCount(); i++) {
                languages.add(combos.get(0).getItemAt(i));
            }
            assertEquals(Arrays.asList(Localization.getLanguages()), languages);
            assertEquals("[English]", languages.toString());
            // Combo 0 is the language list; combos 1 to 4 are set here to "4", "U.S.", "14" and
            // "12", which the expected list below reads as 4, 1 and fonts of size 14 and 12.
            combos.get(1).setSelectedItem("4");
            combos.get(2).setSelectedItem("U.S.");
            combos.get(3).setSelectedItem("14");
            combos.get(4).setSelectedItem("12");
            // "abc" is not a whole number and "x" is not a number, so both are refused and the
            // fields keep their values; the valid entries that follow them are the ones checked.
            type(whole.get(0), "abc");
            type(whole.get(1), "500");
            type(accuracy, "x");
            type(accuracy, "0.5");
            type(whole.get(2), "10");
            type(whole.get(3), "40");
            return null;
        });
        // The click is queued rather than run and waited for, since the colour chooser it opens is
        // modal and would hold up the event thread until it closed, and the test must be free to
        // find and answer it.
        SwingUtilities.invokeLater(() -> colour.dispatchEvent(
                new MouseEvent(colour, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
        JDialog chooser = TestApp.dialog("Color Selection");
        TestApp.onEdt(() -> {
            TestApp.find(chooser, JColorChooser.class, null).setColor(Color.red);
            return null;
        });
        TestApp.click(chooser, "OK");
        TestApp.click(dialog, "Accept");
        TestApp.waitFor(() -> !dialog.isShowing());

        // The 0.5 typed into the accuracy field is kept as 0.005, one hundredth of it.
        assertEquals(Arrays.asList(4, 1, font(14), font(12), 10, 500, 0.005, 20, 40, Color.red), settings());
        // the results are dropped, to be calculated again with the new model settings
        assertFalse(TestApp.onEdt(layout::isSolved));
        // A layout added after Accept takes the new default size of 40 columns by 20 rows; the
        // finally block deletes it so later tests do not find an extra tab.
        PlantPanel added = TestApp.insertLayout();
        try {
            assertEquals(40, added.getColumns());
            assertEquals(20, added.getRows());
        } finally {
            TestApp.deleteLayout();
        }
    }

    @Test
    void exitAsksToSaveUnsavedChangesAndKeepsNothingWhenCancelled() throws Exception {
        MainFrame frame = App.frame;
        Path kept = Paths.get(App.propertiesPath);
        // -1 stands for a file that does not exist, so the check at the end also holds when no
        // properties file has ever been written.
        long before = Files.exists(kept) ? Files.getLastModifiedTime(kept).toMillis() : -1;
        TestApp.onEdt(() -> {
            // Loading false and dirty true are the state in which closing asks to save the layout.
            App.setLoading(false);
            App.setDirty(true);
            return null;
        });
        try {
            TestApp.choose("File", "Exit");
            assertEquals("Save current layout?", TestApp.answer("Save Layout", "Cancel"));
            TestApp.onEdt(() -> null);
            // Closing the window is a second route that must also ask, so it is tried after the
            // menu route.
            SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
            assertEquals("Save current layout?", TestApp.answer("Save Layout", "Cancel"));
            assertTrue(TestApp.onEdt(frame::isDisplayable));
            // An unchanged modification time shows that Cancel left the properties file untouched.
            assertEquals(before, Files.exists(kept) ? Files.getLastModifiedTime(kept).toMillis() : -1);
        } finally {
            TestApp.onEdt(() -> {
                // Put back in a finally block, so that a failed assert still leaves the flags as
                // the other tests expect them.
                App.setDirty(false);
                App.setLoading(true);
                return null;
            });
        }
    }

    @Test
    void settingsAreKeptInThePropertiesFileAndReadBackAtTheNextStart() throws Exception {
        TypedProperties properties = App.properties;
        // The temporary file is made in the target folder, which must already exist.
        Path file = Files.createTempFile(Paths.get("target"), "watpro", ".prop");
        try {
            TestApp.onEdt(() -> {
                set(8, 1, new Font("Serif", Font.BOLD, 15), font(8), 3, 50, 0.02, 30, 45, new Color(0x123456));
                // as Exit keeps them
                App.properties = new TypedProperties();
                // A fresh properties object means the file holds only what saveSettings writes.
                Settings.saveSettings();
                App.properties.store(new FileOutputStream(file.toFile()), "Settings");

                set(started.toArray());
                // as the next start reads them
                App.properties = new TypedProperties();
                App.properties.load(new FileInputStream(file.toFile()));
                Settings.loadSettings();
                return null;
            });
            // The language key is written even though this test never set it.
            assertEquals("en", App.properties.getProperty("Language"));
            assertEquals(Arrays.asList(8, 1, font(15), font(8), 3, 50, 0.02, 30, 45, new Color(0x123456)), settings());
        } finally {
            // Restored whether or not the asserts pass, since other tests read App.properties.
            App.properties = properties;
            Files.delete(file);
        }
    }

    private static List<Object> settings() {
        return Arrays.asList(Settings.sigDigits, Settings.unitSet, Settings.processFont, Settings.streamFont,
                Settings.minIterations, Settings.maxIterations, Settings.accuracyFraction, Settings.defaultGridRows,
                Settings.defaultGridColumns, Settings.wwColour);
    }

    private static void set(Object... values) {
        // The casts fix the order and type of each value; passing them in another order fails with
        // a ClassCastException.
        Settings.sigDigits = (Integer) values[0];
        Settings.unitSet = (Integer) values[1];
        Settings.processFont = (Font) values[2];
        Settings.streamFont = (Font) values[3];
        Settings.minIterations = (Integer) values[4];
        Settings.maxIterations = (Integer) values[5];
        Settings.accuracyFraction = (Double) values[6];
        Settings.defaultGridRows = (Integer) values[7];
        Settings.defaultGridColumns = (Integer) values[8];
        Settings.wwColour = (Color) values[9];
    }

    /** A label font as the program makes it. */
    private static Font font(int size) {
        return new Font("SansSerif", Font.PLAIN, size);
    }

    /** Types into a field and presses Enter (to the field's key listeners, as it has no keyboard focus here). */
    private static void type(JTextField field, String text) {
        field.selectAll();
        field.replaceSelection(text);
        // The Enter key event goes to each key listener directly, as no focus means the field
        // would never receive it through the event queue.
        KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n');
        for (KeyListener listener : field.getKeyListeners()) {
            listener.keyTyped(enter);
        }
    }
}
