/*
 * Opens one fixed activity in the app with the hard-coded package. If that package has no
 * launchable activity on this device, it shows a short toast asking the user to install the app.
 */
package com.simple.english.reader.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.util.List;

public class AlipayLauncher {
    public static void launchAlipay(Activity context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage("com.eg.android.AlipayGphone");
        // An empty result means the package is absent or has no launcher entry, so nothing is
        // started.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            // 存在，开启
            intent.setComponent(new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.splash.ShareDispenseActivity"));
            // The fixed component replaces whatever activity the query found, so this depends on
            // that class existing in the installed app.
            context.startActivity(intent);
        } else {
            // 不存在，给出提示
            Toast.makeText(context, "请确保您安装了支付宝~", Toast.LENGTH_SHORT).show();
        }
    }
}
