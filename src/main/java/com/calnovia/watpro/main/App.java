/*
 * Holds the application's global state in static fields and runs startup from main. main reads the
 * application directory and optional initial file from the arguments, shows the splash window,
 * configures Swing defaults and icons, indexes procedure vectors, loads user properties and
 * localization, and loads license settings. It then builds and raises the MainFrame before
 * disposing of the splash. Other code reads the static fields directly, so frame and properties
 * are null until main has set them. setDirty keeps a trailing "*" in the frame title in step with
 * the dirty flag.
 */
package com.calnovia.watpro.main;

import com.calnovia.watpro.shapes.VectorReader;
import com.calnovia.watpro.utils.ComponentUtils;
import com.calnovia.watpro.utils.Localization;
import com.calnovia.watpro.utils.SplashWindow;
import com.calnovia.watpro.utils.TypedProperties;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.DimensionUIResource;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;

/*
 *	App stores all the global information so that any
 *	module in the application can access it.
 *	
 */
public class App {

	/**
	 * Parses version with Float.parseFloat, so version must stay a plain decimal such as "4.0"; a
	 * string like "4.0.1" would throw NumberFormatException.
	 */
	public static float getVersionNumber() {
		return Float.parseFloat(App.version);
	}

	public static boolean isLoading() {
		return loading;
	}

	public static void setLoading(boolean loading) {
		App.loading = loading;
	}
	
	/**
	 * The title changes only when the flag flips, so repeated calls never stack asterisks, and
	 * clearing removes a trailing "*" only if one is there. While dirty, every call refreshes all
	 * layouts, even when the flag was already set. Needs frame to be built first.
	 */
	public static void setDirty(boolean dirty) {
		if (dirty != dirtyFlag) {
			if (dirty) {
				frame.setTitle(frame.getTitle() + "*");
			} else {
				String title = frame.getTitle();
				if (title.endsWith("*")) {
					frame.setTitle(title.substring(0, title.length() - 1));
				}
			}
			dirtyFlag = dirty;
		}
		if(dirtyFlag){
			frame.refreshAllLayouts();
		}
	}

	public static boolean isDirty() {
		return dirtyFlag;
	}

	public static Color getSelectionColor() {
		return App.selectionColor;
	}

	public static Color getTitleColor() {
		return App.titleColor;
	}

	/**
	 * Scans Resources/appinit.txt for a line equal to "[section]", then collects the following
	 * lines up to "[END]", skipping lines that start with "*". For "[Units]", "*note", "m", "kg",
	 * "[END]" the result is {"m", "kg"}. If the header appears more than once, all blocks are
	 * joined in file order. On a missing file or IO error a warning dialog is shown and the lines
	 * gathered so far are returned, which may be an empty array.
	 */
	public static String[] readSection(final String section) {

		final LinkedList<String> lines = new LinkedList<String>();
		final String appInitPath = "Resources/appinit.txt";
		try {

			final RandomAccessFile file = new RandomAccessFile(ComponentUtils.resolveResourcePath(appInitPath),
					"r");

			String line;
			while ((line = file.readLine()) != null) {

				// The header match is exact, with case and surrounding spaces counted.
				if (line.equals("[" + section + "]")) {

					while (true) {

						final String entry = file.readLine();

						if (entry.startsWith("*")) {
							/*
							 * Skip comment lines
							 */
							continue;
						}

						if (entry.equals("[END]")) {
							break;
						}

						lines.add(entry);
					}
				}
			}

			file.close();

		} catch (final FileNotFoundException ex) {
			JOptionPane.showMessageDialog(null, Localization.translate("File Not Found") + " : " + appInitPath + "\n"
					+ ex.getMessage(), Localization.translate("File Error"), JOptionPane.WARNING_MESSAGE);
		} catch (final IOException ex) {
			JOptionPane.showMessageDialog(null,
					Localization.translate("IO Exception") + " : " + ex.getMessage(),
					Localization.translate("IO Error"), JOptionPane.WARNING_MESSAGE);
		}

		return lines.toArray(new String[] {});
	}

	/**
	 * Starts from a fresh JFree theme on each call and keeps the style and size of its four font
	 * tiers, changing only the family to the logical "Sans-serif" font before applying the theme
	 * to the chart.
	 */
	public static void applyChartTheme(JFreeChart chart) {
		StandardChartTheme standardTheme;
		standardTheme = (StandardChartTheme) StandardChartTheme.createJFreeTheme();
		Font xLarge = standardTheme.getExtraLargeFont();
		Font large = standardTheme.getLargeFont();
		Font regular = standardTheme.getRegularFont();
		Font small = standardTheme.getSmallFont();

		// Replace font names
		xLarge = new Font("Sans-serif", xLarge.getStyle(), xLarge.getSize());
		large = new Font("Sans-serif", large.getStyle(), large.getSize());
		regular = new Font("Sans-serif", regular.getStyle(), regular.getSize());
		small = new Font("Sans-serif", small.getStyle(), small.getSize());

		standardTheme.setExtraLargeFont(xLarge);
		standardTheme.setLargeFont(large);
		standardTheme.setRegularFont(regular);
		standardTheme.setSmallFont(small);
		standardTheme.apply(chart);
	}

	public static void main(String[] args) {

		/*
		 * The main method sets up the static application state
		 * before the main frame is built.
		 */
		System.out.println("WatPro : ... Loading");
		System.out.println("Version     : " + App.version + versionSuffix);

		// The first argument sets the application directory and the second the initial file; with
		// no arguments the working directory is used and initialFile stays null.
		if (args.length > 0) {
			appDirectory = args[0];
		} else {
			// If no parameter is passed to specify the application directory
			// then assume the user's current directory

			appDirectory = System.getProperty("user.dir");
		}
		if (args.length >= 2) {
			initialFile = args[1];
		}

		/*
		 * Instantiate the splash screen
		 */
		splashScreen = new SplashWindow(ComponentUtils.resolveResourcePath("Resources/splash.png"));

		// A look-and-feel failure is only printed, so startup continues with the default look and
		// feel.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (InstantiationException ex) {
			System.err.println(ex.getMessage());
		} catch (ClassNotFoundException ex) {
			System.err.println(ex.getMessage());
		} catch (IllegalAccessException ex) {
			System.err.println(ex.getMessage());
		} catch (UnsupportedLookAndFeelException ex) {
			System.err.println(ex.getMessage());
		}

		/*
		 * Apply UI settings
		 */
		UIManager.put("Table.focusCellHighlightBorder", new UIDefaults.ProxyLazyValue(
				"javax.swing.plaf.BorderUIResource$LineBorderUIResource", new Object[] { Color.lightGray }));

		UIManager.put("ToolBarSeparatorUI", "com.calnovia.watpro.utils.LineToolBarSeparatorUI");

		UIManager.put("ToolBar.separatorSize", new DimensionUIResource(10, 20));

		/*
		 * Prepare message dialog icons
		 */
		UIManager.put("OptionPane.questionIcon", new ImageIcon(ComponentUtils.resolveResourcePath(
				"Resources/Question.gif")));
		UIManager.put("OptionPane.informationIcon", new ImageIcon(ComponentUtils.resolveResourcePath(
				"Resources/Inform.gif")));
		UIManager.put("OptionPane.errorIcon",
				new ImageIcon(ComponentUtils.resolveResourcePath("Resources/Error.gif")));
		UIManager.put("OptionPane.warningIcon", new ImageIcon(ComponentUtils.resolveResourcePath(
				"Resources/Warn.gif")));

		UIManager.put("TitledBorder.titleColor", App.titleColor);

		App.loading = false;

		/*
		 * Set up the static process icon
		 */
		App.processIcon = new ImageIcon(ComponentUtils.resolveResourcePath("Resources/process.gif"));
		App.processDisabledIcon = new ImageIcon(ComponentUtils
				.resolveResourcePath("Resources/processd.gif"));
		App.gridIcon = new ImageIcon(ComponentUtils.resolveResourcePath("Resources/grid.gif"));
		new ImageIcon(ComponentUtils.resolveResourcePath("Resources/gridd.gif"));

		/*
		 * Index process vectors stored in procvectors.txt
		 */
		VectorReader.indexProcedures(ComponentUtils.resolveResourcePath("Resources/procvectors.txt"));

		/*
		 * Initialize application settings
		 */
		App.properties = new TypedProperties();
		// Properties come from watpro.prop in the user's home directory; if that file cannot be
		// opened, properties stays empty and every getProperty default applies, so Language falls
		// back to "en".
		try {
			String home = System.getProperty("user.home");
			App.propertiesPath = home + "/watpro.prop";
			App.properties.load(new FileInputStream(App.propertiesPath));
		} catch (IOException ex) {
			System.err.println("Error Initializing Application Properties");
		}

		String language = App.properties.getProperty("Language", "en");

		/*
		 * Initialize the application wide localization
		 */
		Localization.loadLanguages();
		String locale = "";
		// A language value may carry a locale after the first underscore: "fr_CA" gives language
		// "fr" and locale "CA", while "en" gives locale "".
		int index = language.indexOf("_");
		if (index != -1) {
			locale = language.substring(index + 1);
			language = language.substring(0, index);
		}
		Localization.setLocale(language, locale);

		// Localization and license settings are loaded before MainFrame is constructed, so the
		// frame is built with them in place.
		LicenseDialog.loadSettings(appDirectory);

		App.frame = new MainFrame();
		App.frame.buildUi();

		App.frame.toFront();

		/*
		 * Remove the splash screen
		 */
		App.splashScreen.setVisible(false);
		App.splashScreen.dispose();
	}

	public static String version = "4.0";

	public static String versionSuffix = "";
	
	public static String buildDate = "Aug-23-2016";
	
	public static String appDirectory = "";
	
	public static String initialFile = null;

	public static String currentFile = null;

	public static String pendingFile = null;

	/**
	 * Set by main; setDirty and the dialogs that pass App.frame as their parent rely on it.
	 */
	public static MainFrame frame;

	public static SplashWindow splashScreen;

	public static Icon processIcon;

	public static Icon processDisabledIcon;

	public static Icon gridIcon;

	public static TypedProperties properties;

	public static String propertiesPath;
	
	public static String demoLayoutPath = "samples" + File.separator + "demo_layout.wat";

	private static boolean loading = false;

	private static final Color titleColor = new Color(0, 0, 128);

	private static final Color selectionColor = Color.blue;

	/**
	 * Mirrors whether the frame title ends with the "*" added by setDirty.
	 */
	private static boolean dirtyFlag = false;
}
