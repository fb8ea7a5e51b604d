/*
 * Reads and writes booleans in one private SharedPreferences file named at construction. The file
 * is looked up from the app context on every call.
 */
package app.common.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallelio.AppContext;

/**
 * One named preferences file of the app.
 */
public class AppPreferences {
    private final String mName;

    public AppPreferences(String name) {
        mName = name;
    }

    protected SharedPreferences getConfigPreferences() {
        return AppContext.get().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getConfigPreferences().getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        // apply writes to disk in the background, and the new value can be read at once from the
        // same preferences.
        getConfigPreferences().edit().putBoolean(key, value).apply();
    }
}
