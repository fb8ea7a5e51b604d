/*
 * Reads language settings from a private SharedPreferences file, which is opened once by a lazily
 * created singleton. getCurrentLanguage falls back to "en" when its key is absent, and
 * getUiLanguage falls back to an empty string.
 */
package app.lang;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivotec.utils.app.AppContextHolder;

public class LanguageStore {

    private final SharedPreferences prefs;

    private static LanguageStore instance;

    private LanguageStore() {
        prefs = AppContextHolder.getContext().getSharedPreferences("app_lang.pref", Context.MODE_PRIVATE);
    }

    public static LanguageStore getInstance() {
        if (instance == null) {
            synchronized (LanguageStore.class) {
                // This second null check, inside the lock, stops two threads that both saw null
                // from each creating an instance.
                if (instance == null) {
                    instance = new LanguageStore();
                }
            }
        }
        return instance;
    }

    private static final String KEY_CURRENT_LANGUAGE = "current_language";

    public String getCurrentLanguage() {
        return prefs != null ? prefs.getString(KEY_CURRENT_LANGUAGE, "en") : "en";
    }

    private static final String KEY_UI_LANGUAGE = "ui_language";

    public String getUiLanguage() {
        return prefs != null ? prefs.getString(KEY_UI_LANGUAGE, "") : "";
    }

}
