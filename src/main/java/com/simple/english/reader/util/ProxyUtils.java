/*
 * Reports whether an HTTP proxy is configured, which requires both a non-empty host and a port
 * other than -1.
 */
package com.simple.english.reader.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * 代理服务器
 */
public class ProxyUtils {
    public static boolean isProxySet(Context context) {
        String host = "";
        int port = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                host = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                // A missing port becomes -1. A non-numeric port throws, is caught and leaves port
                // at -1, so the result is false.
                port = Integer.parseInt(portStr != null ? portStr : "-1");
            } else {
                host = android.net.Proxy.getHost(context);
                port = android.net.Proxy.getPort(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(host) && port != -1;
    }
}
