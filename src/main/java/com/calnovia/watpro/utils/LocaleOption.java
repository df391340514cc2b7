package com.calnovia.watpro.utils;

import java.util.Locale;

/**
 * Represents a language/locale entry in the UI language selector.
 * English is displayed as "English"; all other locales use their display name.
 */
public final class LocaleOption
{
    private final Locale locale;
    
    public LocaleOption(final String language, final String country) {
        this.locale = new Locale(language, country);
    }
    
    /**
     * This is the label shown in the selector. Every "en" locale shows as "English" regardless of
     * country. Others use the display name in the JVM's default locale, e.g. "fr","FR" gives
     * "French (France)" under an English default.
     */
    @Override
    public final String toString() {
        if (this.locale.getLanguage().equals("en")) {
            return "English";
        }
        return this.locale.getDisplayName();
    }
    
    public final String getLanguageCode() {
        return this.locale.getLanguage();
    }
    
    public final String getCountryCode() {
        return this.locale.getCountry();
    }
    
    public final Locale getLocale() {
        return this.locale;
    }
}
