/*
 * Base for plain activities that applies the UI language from the language store to the activity's
 * context and resources, and fixes the order in which the screen is built. attachBaseContext wraps
 * the incoming context with the chosen language before anything else runs. onCreate restores state
 * if present, applies the locale, inflates getLayoutId and only then calls initViews.
 * setContentView always follows inflation with setStatusBarColor. onCreateView gives subclasses
 * the first chance to build each view when the inflater delegate reports RTL support.
 */
package com.brivotec.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.InflaterDelegate;

import app.util.LocaleUtils;
import app.core.util.ReleaseUtils;
import app.lang.LanguageStore;
import app.core.util.statusbar.StatusBarUtils;

public abstract class LocalizeActivity extends Activity {

    /**
     * Hook for building a view by tag name; returning null, as this default does, makes
     * onCreateView fall back to the framework inflater.
     */
    protected View createRtlView(String name, Context context, AttributeSet attrs) {
        //App do layout mirroring by yourself
        return null;
    }

    /**
     * Final so every subclass applies the language chosen by getLanguage in the same way.
     */
    protected final void applyLocale() {
        LocaleUtils.setLocale(this, getLanguage());
    }

    /**
     * Called from onCreate only when a saved bundle exists, before the locale is applied and the
     * layout is inflated.
     */
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The anonymous wrapper serves AUDIO_SERVICE lookups from the application context rather
        // than the activity's; every other service name goes through the wrapped context.
        super.attachBaseContext(LocaleUtils.wrapContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }

                return super.getSystemService(name);
            }
        }, getLanguage()));

    }

    protected String getLanguage() {
        // A null or empty stored language falls back to "en"; for example, "" yields "en", while
        // "fr" is passed through unchanged.
        return TextUtils.isEmpty(LanguageStore.getInstance().getUiLanguage()) ? "en" : LanguageStore.getInstance().getUiLanguage();
    }

    // 子类必须实现此方法
    protected abstract int getLayoutId();

    // 子类必须实现此方法
    protected abstract void initViews();

    // 子类可以设置StatusBar, 默认设置status bar颜色为light grey.
    protected void setStatusBarColor() {
        StatusBarUtils.setColor(this, Color.LTGRAY);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets the locale again after each configuration change, using the same getLanguage value
        // as at creation.
        applyLocale();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        applyLocale();
        // Goes through the overridden setContentView below, so the status bar color is set right
        // after inflation and before initViews.
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View rtlView = null;
        if (InflaterDelegate.getInstance().isSupportRtl()) {
            rtlView = createRtlView(name, context, attrs);
        }
        return rtlView == null ? super.onCreateView(name, context, attrs) : rtlView;
    }

    @Override
    protected void onDestroy() {
        // Release runs before the framework teardown in super.onDestroy.
        ReleaseUtils.release(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(@LayoutRes int layout) {
        super.setContentView(layout);
        setStatusBarColor();
    }
}
