/*
 * Stores one colour name in its own preferences file through the application context; Yellow is
 * returned until a colour is saved.
 */
package com.gallelio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallelio.AppContext;

/**
 * The highlight colour last chosen in the note dialog.
 */
public class HighlightUtil {

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("gallelio.highlight", Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, but a get that follows already sees the new value.
     */
    public static void saveHighLightColor(String color) {
        prefs().edit().putString("highlight_color", color).apply();
    }

    public static String getHighLightStyleColor() {
        return prefs().getString("highlight_color", "Yellow");
    }
}
