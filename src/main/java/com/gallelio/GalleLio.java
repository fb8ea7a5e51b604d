/*
 * Keeps one process-wide instance, created lazily under a lock, that holds what the opener hands
 * to the reader: the highlight and close listeners, a locator listener and the start position.
 * Setters return the instance so they can be chained before openBook, which starts
 * GalleLioActivity with the book path as an extra. The reader reads these values back through the
 * getters. clear drops the instance, so the next get starts with every field empty.
 */
package com.gallelio;

import android.content.Intent;

import com.gallelio.model.locators.ReadLocator;
import com.gallelio.ui.activity.GalleLioActivity;
import com.gallelio.util.AppUtil;
import com.gallelio.util.OnHighlightListener;
import com.gallelio.util.locator.DefaultLocatorListener;

/**
 * Opens EPUB books in GalleLioActivity and holds what the opener hands the reader: listeners,
 * the position to start at and the config.
 */
public class GalleLio {
    public static final String EXTRA_BOOK_PATH = "com.gallelio.BOOK_PATH";

    private static GalleLio sInstance;

    /**
     * These are only stored here for the reader to fetch, and nothing in this class calls them.
     */
    private OnHighlightListener onHighlightListener;
    private OnClosedListener onClosedListener;
    private DefaultLocatorListener readLocatorListener;
    private ReadLocator readLocator;

    public interface OnClosedListener {
        void onGalleLioClosed();
    }

    public static synchronized GalleLio get() {
        if (sInstance == null) {
            sInstance = new GalleLio();
        }
        return sInstance;
    }

    /**
     * The next get builds a fresh instance, while references already held to the old one keep its
     * listeners.
     */
    public static synchronized void clear() {
        sInstance = null;
    }

    public GalleLio setOnHighlightListener(OnHighlightListener onHighlightListener) {
        this.onHighlightListener = onHighlightListener;
        return this;
    }

    public GalleLio setOnClosedListener(OnClosedListener onClosedListener) {
        this.onClosedListener = onClosedListener;
        return this;
    }

    public GalleLio setReadLocatorListener(DefaultLocatorListener readLocatorListener) {
        this.readLocatorListener = readLocatorListener;
        return this;
    }

    public GalleLio setReadLocator(ReadLocator readLocator) {
        this.readLocator = readLocator;
        return this;
    }

    /**
     * Saves the config for the reader; without overrideConfig a config saved before is kept.
     */
    public GalleLio setConfig(Config config, boolean overrideConfig) {
        if (overrideConfig || AppUtil.getSavedConfig(AppContext.get()) == null) {
            AppUtil.saveConfig(AppContext.get(), config);
        }
        return this;
    }

    public GalleLio openBook(String path) {
        Intent intent = new Intent(AppContext.get(), GalleLioActivity.class);
        intent.putExtra(EXTRA_BOOK_PATH, path);
        // Needed because the application context, not an activity, starts the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.get().startActivity(intent);
        return this;
    }

    public OnHighlightListener getOnHighlightListener() {
        return onHighlightListener;
    }

    public OnClosedListener getOnClosedListener() {
        return onClosedListener;
    }

    public DefaultLocatorListener getReadLocatorListener() {
        return readLocatorListener;
    }

    public ReadLocator getReadLocator() {
        return readLocator;
    }
}
