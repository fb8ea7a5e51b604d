package com.gallelio.guide;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.common.util.prefs.AppPreferences;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.d.a_2;

public class AppGuideManager {
    private static final AppPreferences GUIDE_CONFIG = new AppPreferences("app_guide.pref");

    /**
     * Shows the guide once per key.
     */
    public static void showGuideView(Activity activity, View targetView, String title, String content, String key) {
        showGuideView(activity, targetView, title, content, key, null);
    }

    public static void showGuideView(Activity activity, View targetView, String title, String content, String key, a_2 listener) {
        // key must not be null. A blank key shows nothing and records nothing.
        if (!TextUtils.isEmpty(key.trim())) {
            boolean flag = GUIDE_CONFIG.getBoolean(key, false);
            if (!flag) {
                GuideView.f_2 builder = new GuideView.f_2(activity);
                builder.b(title);
                builder.a(content);
                builder.a(targetView);
                builder.a(smartdevelop.ir.eram.showcaseviewlib.c.a_2.outside);
                builder.a(listener);
                builder.a().b();
                // Stored as soon as the guide is shown, so it never appears again for this key,
                // however it was closed.
                GUIDE_CONFIG.saveBoolean(key, true);
            }
        }
    }
}
