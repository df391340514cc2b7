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

    private Object[] settings;

    @BeforeEach
    void keepSettings() throws Exception {
        TestApp.start();
        settings = new Object[] {Settings.sigDigits, Settings.unitSet, Settings.processFont, Settings.streamFont,
            Settings.minIterations, Settings.maxIterations, Settings.accuracyFraction, Settings.defaultGridRows,
            Settings.defaultGridColumns, Settings.wwColour};
    }

    @AfterEach
    void putSettingsBack() throws Exception {
        TestApp.onEdt(() -> {
            Settings.sigDigits = (Integer) settings[0];
            Settings.unitSet = (Integer) settings[1];
            Settings.processFont = (Font) settings[2];
            Settings.streamFont = (Font) settings[3];
            Settings.minIterations = (Integer) settings[4];
            Settings.maxIterations = (Integer) settings[5];
            Settings.accuracyFraction = (Double) settings[6];
            Settings.defaultGridRows = (Integer) settings[7];
            Settings.defaultGridColumns = (Integer) settings[8];
            Settings.wwColour = (Color) settings[9];
            App.frame.refreshAllLayouts();
            return null;
        });
    }

    @Test
    void preferencesRefuseBadValuesAndApplyToTheOpenLayoutsAndResults() throws Exception {
        PlantPanel layout = TestApp.onEdt(App.frame::getCurrentLayout);
        TestApp.command(App.frame, "CALCULATE");
        for (int i = 0; i < 400 && !layout.hasSelectedItem(); i++) {
            Thread.sleep(50);
        }
        assertTrue(layout.hasSelectedItem());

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
            combos.get(1).setSelectedItem("4");
            combos.get(2).setSelectedItem("U.S.");
            combos.get(3).setSelectedItem("14");
            combos.get(4).setSelectedItem("12");
            type(whole.get(0), "abc");
            type(whole.get(1), "500");
            type(accuracy, "x");
            type(accuracy, "0.5");
            type(whole.get(2), "10");
            type(whole.get(3), "40");
            return null;
        });
        SwingUtilities.invokeLater(() -> colour.dispatchEvent(
                new MouseEvent(colour, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
        JDialog chooser = TestApp.dialog("Color Selection");
        TestApp.onEdt(() -> {
            TestApp.find(chooser, JColorChooser.class, null).setColor(Color.red);
            return null;
        });
        TestApp.click(chooser, "OK");
        TestApp.click(dialog, "Accept");
        for (int i = 0; i < 100 && TestApp.onEdt(dialog::isShowing); i++) {
            Thread.sleep(50);
        }

        TestApp.onEdt(() -> {
            assertEquals(4, Settings.sigDigits);
            assertEquals(1, Settings.unitSet);
            assertEquals(14, Settings.processFont.getSize());
            assertEquals(12, Settings.streamFont.getSize());
            assertEquals(10, Settings.minIterations);
            assertEquals(500, Settings.maxIterations);
            assertEquals(0.005, Settings.accuracyFraction);
            assertEquals(20, Settings.defaultGridRows);
            assertEquals(40, Settings.defaultGridColumns);
            assertEquals(Color.red, Settings.wwColour);
            // the results are dropped, to be calculated again with the new model settings
            assertFalse(layout.hasSelectedItem());
            return null;
        });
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
        long before = Files.exists(kept) ? Files.getLastModifiedTime(kept).toMillis() : -1;
        TestApp.onEdt(() -> {
            App.setLoading(false);
            App.setDirty(true);
            return null;
        });
        try {
            SwingUtilities.invokeLater(TestApp.menuItem("File", "Exit")::doClick);
            assertEquals("Save current layout?", TestApp.answer("Save Layout", "Cancel"));
            TestApp.onEdt(() -> null);
            SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
            assertEquals("Save current layout?", TestApp.answer("Save Layout", "Cancel"));
            assertTrue(TestApp.onEdt(frame::isDisplayable));
            assertEquals(before, Files.exists(kept) ? Files.getLastModifiedTime(kept).toMillis() : -1);
        } finally {
            TestApp.onEdt(() -> {
                App.setDirty(false);
                App.setLoading(true);
                return null;
            });
        }
    }

    @Test
    void settingsAreKeptInThePropertiesFileAndReadBackAtTheNextStart() throws Exception {
        TypedProperties started = App.properties;
        Path file = Files.createTempFile(Paths.get("target"), "watpro", ".prop");
        try {
            TestApp.onEdt(() -> {
                Settings.sigDigits = 8;
                Settings.unitSet = 1;
                Settings.processFont = new Font("Serif", Font.BOLD, 15);
                Settings.streamFont = new Font("SansSerif", Font.PLAIN, 8);
                Settings.minIterations = 3;
                Settings.maxIterations = 50;
                Settings.accuracyFraction = 0.02;
                Settings.defaultGridRows = 30;
                Settings.defaultGridColumns = 45;
                Settings.wwColour = new Color(0x123456);
                // as Exit keeps them
                App.properties = new TypedProperties();
                Settings.saveSettings();
                App.properties.store(new FileOutputStream(file.toFile()), "Settings");

                Settings.sigDigits = 6;
                Settings.unitSet = 0;
                Settings.processFont = new Font("SansSerif", Font.PLAIN, 9);
                Settings.minIterations = 10;
                Settings.accuracyFraction = 1.0E-4;
                Settings.defaultGridColumns = 30;
                Settings.wwColour = Color.blue;
                // as the next start reads them
                App.properties = new TypedProperties();
                App.properties.load(new FileInputStream(file.toFile()));
                Settings.loadSettings();
                return null;
            });
            assertEquals("en", App.properties.getProperty("Language"));
            assertEquals(8, Settings.sigDigits);
            assertEquals(1, Settings.unitSet);
            assertEquals(new Font("SansSerif", Font.PLAIN, 15), Settings.processFont);
            assertEquals(8, Settings.streamFont.getSize());
            assertEquals(3, Settings.minIterations);
            assertEquals(50, Settings.maxIterations);
            assertEquals(0.02, Settings.accuracyFraction);
            assertEquals(30, Settings.defaultGridRows);
            assertEquals(45, Settings.defaultGridColumns);
            assertEquals(new Color(0x123456), Settings.wwColour);
        } finally {
            App.properties = started;
            Files.delete(file);
        }
    }

    /** Types into a field and presses Enter (to the field's key listeners, as it has no keyboard focus here). */
    private static void type(JTextField field, String text) {
        field.selectAll();
        field.replaceSelection(text);
        KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n');
        for (KeyListener listener : field.getKeyListeners()) {
            listener.keyTyped(enter);
        }
    }
}
