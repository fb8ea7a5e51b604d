/*
 * Hosts a single fragment in a layout without a title bar. The fragment's class arrives in the
 * launching intent under "fragment_class". initViews, run from the base onCreate, adds a new
 * instance of that class to the fragment container unless a fragment is already there. The status
 * bar takes the UI status bar color resource.
 */
package com.brivotec.ui.activity;

import androidx.fragment.app.Fragment;

import app.resources.ColorRes;
import app.resources.IdRes;
import app.core.resources.LayoutRes;
import app.core.util.statusbar.StatusBarUtils;

/**
 * 容器Activity，用来承载fragment。
 */

public class NoTitleBarFragmentActivity extends BaseAppCompatActivity {

    /**
     * Set by createFragment from the intent extra; null until then, or when the extra is missing.
     */
    protected Class fragmentClass;

    @Override
    protected int getLayoutId() {
        return LayoutRes.ui_fragment_layout;
    }

    @Override
    protected void initViews() {
        // A fragment restored with a recreated screen stays the only one; no second one is added.
        if (getSupportFragmentManager().findFragmentById(IdRes.fragment_container) != null) {
            return;
        }
        Fragment fragment = createFragment();
        if (fragment == null) {
            // A missing or non-instantiable class ends creation with an exception instead of
            // showing an empty screen.
            throw new IllegalArgumentException("fragment create exception !!! ");
        }
        // commitAllowingStateLoss lets the add proceed even after the state has been saved.
        getSupportFragmentManager().beginTransaction().add(IdRes.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtils.setColor(this, getResources().getColor(ColorRes.ui_status_bar_color));
    }

    protected Fragment createFragment() {
        Fragment fragment = null;
        try {
            fragmentClass = (Class) getIntent().getSerializableExtra("fragment_class");
            if (fragmentClass != null) {
                // newInstance needs a public no-argument constructor; any failure, including a
                // class that is not a Fragment, is caught below and yields null.
                fragment = (Fragment) fragmentClass.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return fragment;
    }

}
