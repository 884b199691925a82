/*
 * Builds a context whose configuration carries the chosen language, and also switches the JVM's
 * default locale to it.
 */
package vn.wellaren.paymentsdk.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources resolve in the given language.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Context wrapContext(Context context, String language) {
        Locale locale = new Locale(language);
        // This is process-wide, so later Locale-dependent formatting anywhere follows the language
        // too.
        Locale.setDefault(locale);
        // The current configuration is copied, so the original context's resources are left
        // unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
