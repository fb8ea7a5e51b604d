package com.simple.english.reader;

import android.app.Application;

import com.brivotec.utils.app.AppContextHolder;

/**
 * Sets up the app context before any screen starts.
 */
public class ReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
    }
}
