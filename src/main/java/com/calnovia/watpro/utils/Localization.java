/*
 * Keeps the UI language as static state. setLocale fixes the locale and loads the lang_ui bundle
 * for it, and translate looks strings up in that bundle. loadLanguages lists the locales that have
 * a lang_ui file in the Resources/Languages folder under App.appDirectory. setLocale must run
 * before getLocaleCode or getLanguageCode, which read locale directly. loadLanguages must run
 * before getLanguages or getCurrentLanguage return anything.
 */
package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public final class Localization {

	private static LocaleOption[] languages = {};

	private static ResourceBundle bundle;

	/**
	 * Null until setLocale runs; getLocaleCode and getLanguageCode throw NullPointerException
	 * before that.
	 */
	private static Locale locale = null;

	/**
	 * An empty language keeps the JVM default locale. Otherwise the given locale also becomes the
	 * JVM default. The bundle is reloaded in both cases.
	 */
	public static void setLocale(final String language, final String country) {
		// A null language throws NullPointerException here.
		if (!language.equals("")) {
			locale = new Locale(language, country);
			Locale.setDefault(locale);
		} 
		else {
			locale = Locale.getDefault();
		}
		// Loaded from the class path by base name, not from the folder loadLanguages scans;
		// getBundle throws MissingResourceException if not even the base bundle is found.
		bundle = ResourceBundle.getBundle("Resources.Languages.lang_ui", locale);
	}

	public static LocaleOption[] getLanguages() {
		return languages;
	}

	/**
	 * Null when the current locale is not among the loaded languages, e.g. before loadLanguages
	 * has run.
	 */
	public static LocaleOption getCurrentLanguage() {
		for (LocaleOption language: languages) {
			if (language.getLocale().equals(locale)) {
				return language;
			}
		}
		return null;

	}

	public static String getLocaleCode() {
		final String country = locale.getCountry();
		final String lang = locale.getLanguage();
		String code = lang;
		// Example: "de" with "DE" gives "de_DE". With no country it gives just "de".
		if (country.length() != 0) {
			code = code + "_" + country;
		}
		return code;
	}

	public static String getLanguageCode() {
		return locale.getLanguage();
	}

	public static void loadLanguages() {
		ArrayList<LocaleOption> langList = new ArrayList<LocaleOption>();

		String curDir = App.appDirectory;
		File languageFolder = new File(curDir + File.separator + "Resources" + File.separator + "Languages");
		// The folder must exist and be readable, because File.list returns null otherwise.
		for (String languageFileName: languageFolder.list()) {
			final String lowerCaseName = languageFileName.toLowerCase();
			// Matching is done on the lower-cased name, so prefix and suffix match in any case,
			// and the language and country come out lower-case.
			final int langIndex = lowerCaseName.indexOf("lang_ui");
			if (langIndex == 0) { // has prefix "lang_ui"
				final int suffIndex = lowerCaseName.indexOf(".properties");
				// 7 is the length of lang_ui. lang_ui.properties itself gives 7, so the base file
				// is never listed. lang_ui_de_at.properties gives 13 and the locale string _de_at.
				if (suffIndex > 7) {// has suffix ".properties" and that comes
									// after prefix "lang_ui"
					final String localeString = lowerCaseName.substring(7,
							suffIndex);

					// Underscores split the string and empty tokens are skipped. _de_at gives de
					// and at, _de gives de with an empty country, and any third part is ignored. A
					// string made only of underscores adds nothing.
					StringTokenizer tokenizer = new StringTokenizer(
							localeString, "_", false);
					if (tokenizer.hasMoreTokens()) {
						String language = tokenizer.nextToken();
						String country = "";
						if (tokenizer.hasMoreTokens()) {
							country = tokenizer.nextToken();
						}
						langList.add(new LocaleOption(language, country));
					}
				}
			}
		}

		languages = langList.toArray(languages);
	}

	/**
	 * Returns the source unchanged when the key is missing or before setLocale has loaded a
	 * bundle.
	 */
	public static String translate(final String source) {
		String translated = source;
		try {
			// A null source also throws NullPointerException inside getString, so it comes back as
			// null.
			translated = bundle.getString(source);
		} catch (MissingResourceException mre) {
		} catch (NullPointerException npe) {
		}
		return translated;
	}

}
