package com.simple.english.reader;

import android.app.Application;

import com.brivotec.utils.app.AppContextHolder;
import com.simple.english.reader.network.NetworkInit;
import com.tencent.mmkv.MMKV;

/**
 * Sets up the app context, MMKV and the network layer before any screen starts.
 */
public class ReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
        MMKV.initialize(this);
        NetworkInit.init();
    }
}
