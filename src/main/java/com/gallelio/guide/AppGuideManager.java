/*
 * Shows a guide tooltip over a view only once per key, recording in the app_guide.pref preferences
 * that it has been shown.
 */
package com.gallelio.guide;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.common.util.prefs.AppPreferences;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class AppGuideManager {
    private static final AppPreferences GUIDE_CONFIG = new AppPreferences("app_guide.pref");

    /**
     * Same as the six-argument form, with no GuideListener.
     */
    public static void showGuideView(Activity activity, View targetView, String title, String content, String key) {
        showGuideView(activity, targetView, title, content, key, null);
    }

    public static void showGuideView(Activity activity, View targetView, String title, String content, String key, GuideListener listener) {
        // If the key is empty after trimming, no guide is shown and no flag is written.
        if (!TextUtils.isEmpty(key.trim())) {
            boolean shown = GUIDE_CONFIG.getBoolean(key, false);
            if (!shown) {
                GuideView.Builder builder = new GuideView.Builder(activity);
                builder.setTitle(title);
                builder.setContentText(content);
                builder.setTargetView(targetView);
                builder.setDismissType(DismissType.outside);
                builder.setGuideListener(listener);
                builder.build().show();
                // The flag is saved as soon as show is called, so the guide does not appear again
                // for this key, even if it is dismissed at once.
                GUIDE_CONFIG.saveBoolean(key, true);
            }
        }
    }
}
