/*
 * Shows two guide highlights one after another: first on the user name view, then, once that is
 * dismissed, on the online books list.
 */
package com.simple.english.reader.guide;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelio.guide.AppGuideManager;
import com.simple.english.reader.R;

import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideHelper {
    public static void showGuide(Activity activity, View view){
        AppGuideManager.showGuideView(activity, view.findViewById(R.id.user_name_tv), "绑定VIP账户", "1. 注册新的VIP;\n2.绑定已有VIP","show_setting_vip_guide", new GuideListener() {
            @Override
            public void onDismiss(View dismissedView) {
                RecyclerView recyclerView = view.findViewById(R.id.online_books_recycler_view);
                // With at least one adapter item, the first laid-out child is highlighted,
                // otherwise the whole list; both view ids are looked up in the view passed to
                // showGuide.
                AppGuideManager.showGuideView(activity, recyclerView.getAdapter().getItemCount() > 0 ? recyclerView.getChildAt(0) : recyclerView, "在线书库", "1. 单击浏览在线书库;\n2.长按可将书库添加到底部Tab","show_setting_library_guide");
            }
        });
    }
}
