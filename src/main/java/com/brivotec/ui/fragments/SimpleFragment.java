/*
 * Placeholder tab page that shows a title and logs when its tab is selected again.
 */
package com.brivotec.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import app.resources.IdRes;
import app.core.resources.LayoutRes;

import com.brivotec.ui.fragments.bottomtab.TabReselectListener;

/**
 * Simple fragment showing a title.
 */

public class SimpleFragment extends BaseFragment implements TabReselectListener {

    /**
     * A title set through setTitle wins over the "title" argument; initWidgets fills it in only
     * when it is empty.
     */
    protected String title;

    public SimpleFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onTabReselected() {
        Log.e("", "### tab reSelect");
    }

    @Override
    protected int getContentLayout() {
        return LayoutRes.ui_simple_fragment_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstance) {
        if (TextUtils.isEmpty(title)) {
            // With no title set and no arguments, a hashCode of 12345 gives "Fragment - 12345";
            // arguments without a "title" key get the same default.
            String defaultTitle = "Fragment - " + hashCode();
            title = getArguments() != null ? getArguments().getString("title", defaultTitle) : defaultTitle;
        }
        TextView textView = findViewById(IdRes.title_textview);
        // The null check lets a layout without this view still load.
        if (textView != null) {
            textView.setText(title);
        }
    }
}
