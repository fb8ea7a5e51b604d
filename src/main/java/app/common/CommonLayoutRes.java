/*
 * Gives the toast layouts constant names taken from the app's R class.
 */
package app.common;

import com.simple.english.reader.R;

/**
 * Layouts of the kit's toasts.
 */
public final class CommonLayoutRes {
    public static final int toast_custom_layout = R.layout.toast_custom_layout;
    public static final int toast_news_fetched_layout = R.layout.toast_news_fetched_layout;

    private CommonLayoutRes() {
    }
}
