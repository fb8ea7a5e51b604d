package com.brivotec.utils.app;

import android.content.Context;

/**
 * Holds the application context, set once by the Application.
 */
public final class AppContextHolder {
    private static Context sContext;

    private AppContextHolder() {
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
