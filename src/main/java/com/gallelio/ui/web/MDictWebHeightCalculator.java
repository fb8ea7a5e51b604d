/*
 * Sizes a dictionary dialog and its WebView. calcDialogHeight sets the view to half the given
 * total and returns that height, and calcWebHeight subtracts a fixed 46 + 40 + 40 dp from it
 * before applying the result to the WebView.
 */
package com.gallelio.ui.web;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.util.DeviceUtils;

public class MDictWebHeightCalculator {
    public static int calcDialogHeight(View view, int dictTotalH) {
        // A total of 1601 px gives 800. The result is returned even when it is not applied to the
        // view.
        int viewH = (int) (dictTotalH * 0.5);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams != null && viewH > 0) {
            Log.e("", "### calcDialogHeight " + viewH);
            layoutParams.height = viewH;
            view.setLayoutParams(layoutParams);
        }
        return viewH;
    }


    public static void calcWebHeight(WebView view, int viewH) {
        int webviewH = viewH - DeviceUtils.dp2px(46.0F) - DeviceUtils.dp2px(40.0F) - DeviceUtils.dp2px(40.0F);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams != null && webviewH > 0) {
            Log.e("", "### calcWebHeight " + webviewH);
            layoutParams.height = webviewH;
            view.setLayoutParams(layoutParams);
        }
    }
}
