/*
 * Applies a language code to Android resources in two ways. wrapContext returns a new context
 * whose configuration carries the locale and leaves the original untouched, while setLocale
 * rewrites the configuration of an existing context and its application context in place. Locales
 * are built from the language alone, so "en" carries no country.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public final class LocaleUtils {
    public static Context wrapContext(Context context, String lang) {
        // Below Android N, or with no language, the context is returned unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return context;
        }

        if (TextUtils.isEmpty(lang)) {
            return context;
        }

        return createLocalizedContext(context, lang);
    }

    private static void updateLocale(Context context, String lang) {
        if (context == null || TextUtils.isEmpty(lang)) {
            return;
        }

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = new Locale(lang);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocales(new LocaleList(locale));
            }
        } else {
            config.locale = locale;
        }

        // updateConfiguration changes this context's Resources in place, so strings loaded from it
        // afterwards use the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void setLocale(Context context, String language) {
        updateLocale(context, language);
        if (context != null) {
            updateLocale(context.getApplicationContext(), language);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocalizedContext(Context context, String lang) {
        Resources resources = context.getResources();
        Locale locale = new Locale(lang);
        // Copies the current configuration so that only the locale differs in the derived context.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(config);
    }
}
