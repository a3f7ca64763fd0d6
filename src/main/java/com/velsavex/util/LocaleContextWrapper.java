package com.velsavex.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.velsavex.R;
import com.welrorex.share.constants.I18nLang;

import java.util.Locale;

/**
 * Maps the app's languages to locales and applies a locale to the app's resources.
 */
public class LocaleContextWrapper {

    public static Locale getLocaleFor(I18nLang lang) {
        switch (lang) {
            case EN:
                return Locale.ENGLISH;
            case SC:
                return Locale.SIMPLIFIED_CHINESE;
            default:
                return new Locale("zh", "HK");
        }
    }

    /**
     * Chinese in China, Singapore or the Hans script is SC, any other Chinese is TC, and every
     * other language is EN.
     */
    public static I18nLang fromLocale(Locale locale) {
        if (!"zh".equals(locale.getLanguage())) {
            return I18nLang.EN;
        }
        String country = locale.getCountry();
        if ("Hans".equals(locale.getScript()) || "CN".equals(country) || "SG".equals(country)) {
            return I18nLang.SC;
        }
        return I18nLang.TC;
    }

    /** The language's name as the language list shows it (R.array.language_value: TC, SC, EN). */
    public static String getDisplayName(Context context, I18nLang lang) {
        String[] names = context.getResources().getStringArray(R.array.language_value);
        switch (lang) {
            case SC:
                return names[1];
            case EN:
                return names[2];
            default:
                return names[0];
        }
    }

    public static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
