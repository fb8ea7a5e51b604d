package com.gallelio;

import android.content.Context;

import com.brivotec.utils.app.AppContextHolder;

/**
 * The reader's access to the application context, which AppContextHolder holds.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context get() {
        return AppContextHolder.getContext();
    }
}
