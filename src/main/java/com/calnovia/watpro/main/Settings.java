package com.calnovia.watpro.main;

import com.calnovia.watpro.utils.Localization;

import java.awt.Color;
import java.awt.Font;

/**
 * Application settings manager
 * Stores user preferences using the properties database
 */
public final class Settings {
    
    /** Available unit sets */
    public static final String[] unitSetNames = {Localization.translate("Metric"), Localization.translate("U.S.")};
    
    /** Default WW colour */
    private static Color defaultColor = new Color(-16777012);
    
    /** Number of significant digits */
    public static int sigDigits = 6;
    
    /** Font for process labels */
    public static Font processFont;
    
    /** Font for stream labels */
    public static Font streamFont;
    
    /** Minimum number of iterations */
    public static int minIterations;
    
    /** Maximum number of iterations */
    public static int maxIterations;
    
    /** Desired change between iterations */
    public static double accuracyFraction;
    
    /** Which unit set is displayed */
    public static int unitSet;
    
    /** Debug flag */
    public static boolean debug;
    
    /** Default number of rows in layout grid */
    public static int defaultGridRows;
    
    /** Default number of columns in layout grid */
    public static int defaultGridColumns;
    
    /** WW colour */
    public static Color wwColour;
    
    static {
        new Color(-10066432);
        new Color(-26368);
        new Color(-16777216);
        // Default values
        processFont = new Font("SansSerif", Font.PLAIN, 9);
        streamFont = new Font("SansSerif", Font.PLAIN, 9);
        minIterations = 10;
        maxIterations = 10000;
        // ProcessConnection.setSlot uses this threshold to decide whether a slot changed.
        accuracyFraction = 1.0E-4D;
        unitSet = 0;
        debug = false;
        defaultGridRows = 20;
        defaultGridColumns = 30;
        wwColour = defaultColor;
    }

    /**
     * Save all settings to the properties database
     */
    public static void saveSettings() {
        App.properties.setProperty("Language", Localization.getLocaleCode());
        App.properties.setInt("SigDigits", sigDigits);
        App.properties.setInt("ProcessFontSize", processFont.getSize());
        App.properties.setInt("StreamFontSize", streamFont.getSize());
        App.properties.setInt("MinIterations", minIterations);
        App.properties.setInt("MaxIterations", maxIterations);
        // The double is stored as text, and loadSettings parses it back with Double.valueOf.
        App.properties.setProperty("AccuracyFraction", String.valueOf(accuracyFraction));
        App.properties.setInt("UnitSet", unitSet);
        App.properties.setBoolean("Debug", debug);
        App.properties.setInt("DefaultGridRows", defaultGridRows);
        App.properties.setInt("DefaultGridColumns", defaultGridColumns);
        // Stored as the packed RGB int. new Color(int) on load rebuilds it fully opaque.
        App.properties.setInt("WW_COLOUR", wwColour.getRGB());
    }

    /**
     * Load all settings from the properties database
     * Uses defaults if settings are not found
     */
    public static void loadSettings() {
        // Each read falls back to the current value, so a missing key keeps the default.
        sigDigits = App.properties.getInt("SigDigits", sigDigits);
        // Only the size is stored; the name and style always reset to plain SansSerif.
        processFont = new Font("SansSerif", Font.PLAIN, App.properties.getInt("ProcessFontSize", 
            processFont.getSize()));
        streamFont = new Font("SansSerif", Font.PLAIN, App.properties.getInt("StreamFontSize", 
            streamFont.getSize()));
        minIterations = App.properties.getInt("MinIterations", minIterations);
        maxIterations = App.properties.getInt("MaxIterations", maxIterations);
        // A stored value that is not a number makes Double.valueOf throw NumberFormatException.
        accuracyFraction = Double.valueOf(App.properties.getProperty("AccuracyFraction", 
            String.valueOf(accuracyFraction)));
        unitSet = App.properties.getInt("UnitSet", unitSet);
        debug = App.properties.getBoolean("Debug", debug);
        defaultGridRows = App.properties.getInt("DefaultGridRows", defaultGridRows);
        defaultGridColumns = App.properties.getInt("DefaultGridColumns", defaultGridColumns);
        wwColour = new Color(App.properties.getInt("WW_COLOUR", wwColour.getRGB()));
    }

    /**
     * Show the preferences dialog and repaint the current layout
     */
    public static void applySettings() {
        // Show the preferences dialog
        (new PreferencesDialog()).showCentered();

        // Repaint the current layout with new settings
        App.frame.getCurrentLayout().repaint();
    }
}
