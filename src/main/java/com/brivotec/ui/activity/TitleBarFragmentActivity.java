/*
 * The same fragment host with a title bar: the back button finishes the activity, and the title
 * comes from the "title" intent extra.
 */
package com.brivotec.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.IdRes;
import app.core.resources.LayoutRes;

/**
 * 容器Activity，用来承载fragment。
 */

public class TitleBarFragmentActivity extends NoTitleBarFragmentActivity {

    protected ImageView backButton;
    protected TextView titleView;

    @Override
    protected int getLayoutId() {
        return LayoutRes.ui_titlebar_fragment_layout;
    }

    @Override
    protected void initViews() {
        // The fragment is added first, then the title bar is wired; both rely on the layout from
        // getLayoutId being inflated already.
        super.initViews();
        initTitleBar();
    }

    protected void initTitleBar() {
        backButton = findViewById(IdRes.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView = findViewById(IdRes.title_textview);
        String title = getIntent().getStringExtra("title");
        // A null or empty extra keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

    }

}
