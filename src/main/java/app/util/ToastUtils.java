/*
 * Shows centred toasts with a custom text layout. Views come from a per-type cache when one is
 * present and are inflated otherwise. The wrapper methods drop calls with a null context and pass
 * strings or resolved string resources to showToast with a long or short duration.
 */
package app.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.common.CommonIdRes;
import app.common.CommonLayoutRes;

public final class ToastUtils {
    private static final SparseArray<View> toastViewCache = new SparseArray<>();

    /**
     * Type 2 selects the news-fetched layout and any other type the custom layout. A cached view
     * is removed when taken, so one view is not handed to two toasts at once.
     */
    private static View obtainToastView(Context context, int type) {
        View toastView = toastViewCache.get(type);
        if (toastView == null) {
            toastView = LayoutInflater.from(context).inflate(type == 2 ? CommonLayoutRes.toast_news_fetched_layout : CommonLayoutRes.toast_custom_layout, null);
        } else {
            toastViewCache.remove(type);
        }

        return toastView;
    }

    public static void showLongToast(@NonNull Context context, String content) {
        if (context == null) {
            return;
        }
        showToast(context, content, Toast.LENGTH_LONG);
    }

    public static void showToast(@NonNull Context context, String content, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // Always uses type 1, so the view holds the toast_tv text view of the custom layout.
        View view = obtainToastView(context, 1);
        TextView tv = view.findViewById(CommonIdRes.toast_tv);
        tv.setText(content);
        toast.setView(view);
        toast.show();
    }

    public static void showLongToast(@NonNull Context context, @StringRes int res) {
        if (context == null) {
            return;
        }
        showToast(context, context.getResources().getString(res), Toast.LENGTH_LONG);
    }

    public static void showShortToast(@NonNull Context context, String content) {
        if (context == null) {
            return;
        }
        showToast(context, content, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(@NonNull Context context, @StringRes int res) {
        if (context == null) {
            return;
        }
        // Resolves the resource and goes through the string overload.
        showShortToast(context, context.getResources().getString(res));
    }
}
