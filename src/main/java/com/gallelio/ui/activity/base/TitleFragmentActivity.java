/*
 * Holds one static helper that opens TitleBarFragmentActivity and passes the fragment class and
 * title as extras, which that activity reads under the keys "fragment_class" and "title".
 */
package com.gallelio.ui.activity.base;

import android.content.Context;
import android.content.Intent;

import com.brivotec.ui.activity.TitleBarFragmentActivity;

/**
 * Global class to display fragment.
 */
public class TitleFragmentActivity {

    public static void start(Context context, Class<?> fragmentClz, String title) {
        Intent intent = new Intent(context, TitleBarFragmentActivity.class);
        intent.putExtra("fragment_class", fragmentClz);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
