package androidx.appcompat.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

/**
 * Supplies the AppCompat delegate of the kit's activities and tells whether the current locale
 * lays views out right to left.
 */
public final class InflaterDelegate {
    private static final InflaterDelegate INSTANCE = new InflaterDelegate();

    private InflaterDelegate() {
    }

    public static InflaterDelegate getInstance() {
        return INSTANCE;
    }

    public boolean isSupportRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public AppCompatDelegate create(Activity activity, AppCompatCallback callback) {
        return AppCompatDelegate.create(activity, callback);
    }
}
