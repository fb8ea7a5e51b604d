/*
 * AppCompat counterpart of the plain localized activity. It applies the UI language from the
 * language store when the base context is attached, at creation and after configuration changes,
 * and it supplies its own AppCompatDelegate from the inflater delegate. Creation runs in a fixed
 * order: restore saved state if any, apply the locale, inflate getLayoutId through setContentView
 * (which then sets the status bar color), and finally initViews. Because of this order, subclasses
 * can look up their views inside initViews.
 */
package com.brivotec.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.InflaterDelegate;

import app.util.LocaleUtils;
import app.core.util.ReleaseUtils;
import app.lang.LanguageStore;
import app.core.util.statusbar.StatusBarUtils;

public abstract class LocalizeAppCompatActivity extends AppCompatActivity {

    /**
     * Cached delegate, null until getDelegate first runs; if the factory returns null, every call
     * asks it again and falls back to the default delegate.
     */
    protected AppCompatDelegate appCompatDelegate;

    protected final void applyLocale() {
        LocaleUtils.setLocale(this, getLanguage());
    }

    protected void restoreState(Bundle savedInstanceState) {

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // AUDIO_SERVICE is served by the application context; all other services are served by the
        // wrapped base context.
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
        // Null or empty stored language becomes "en"; any other value is used as stored.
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

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            // Created lazily on first use, passing this activity as both the activity and its
            // delegate callback.
            appCompatDelegate = InflaterDelegate.getInstance().create(this, this);
        }

        return appCompatDelegate != null ? appCompatDelegate : super.getDelegate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the chosen language after every configuration change.
        applyLocale();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        applyLocale();
        // The overridden setContentView also sets the status bar color, so subclasses overriding
        // setStatusBarColor see their layout already inflated.
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Resources are released before super.onDestroy runs.
        ReleaseUtils.release(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(@LayoutRes int layout) {
        super.setContentView(layout);
        setStatusBarColor();
    }
}
