/*
 * Returns the country code of the device's primary locale, on both old and newer API levels.
 */
package com.dalredex.trainingattention2.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleUtils {

    public static String getCountryCode(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // From API 24 the configuration holds a locale list and the first entry is used; earlier
        // levels expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = configuration.getLocales();
            return locales.get(0).getCountry();
        } else {
            Locale locale = configuration.locale;
            return locale.getCountry();
        }
    }
}
