package com.gallelio.util.locator;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallelio.AppContext;
import com.gallelio.model.locators.ReadLocator;

/**
 * Saves the reading position of one book, keyed by its path, and reads it back.
 */
public class DefaultLocatorListener {
    private final String bookPath;

    public DefaultLocatorListener(String bookPath) {
        this.bookPath = bookPath;
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("gallelio.locators", Context.MODE_PRIVATE);
    }

    public void saveReadLocator(ReadLocator readLocator) {
        prefs().edit().putString(bookPath, readLocator.getHref()).apply();
    }

    /**
     * Null when the book was never read.
     */
    public ReadLocator getReadLocator(String bookPath) {
        String href = prefs().getString(bookPath, null);
        return href == null ? null : new ReadLocator(bookPath, href);
    }
}
