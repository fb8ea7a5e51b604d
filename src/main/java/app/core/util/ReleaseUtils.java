package app.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Drops what the system still holds of a screen that is going away: the input method manager
 * keeps the last focused views of a destroyed activity.
 */
public final class ReleaseUtils {
    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    private ReleaseUtils() {
    }

    public static void release(Object owner) {
        if (!(owner instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) owner;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && ((View) view).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Exception ignored) {
                // not present on this platform version
            }
        }
    }
}
