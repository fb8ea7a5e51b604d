/*
 * Two helpers. The first stores Config as a single SharedPreferences entry, the enum name of its
 * allowed direction. The second reads the charset from an HTTP Content-Type header.
 */
package com.gallelio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallelio.Config;

import java.net.HttpURLConnection;

public class AppUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gallelio.config", Context.MODE_PRIVATE);
    }

    /**
     * The config saved by GalleLio.setConfig, or null when none was saved.
     */
    public static Config getSavedConfig(Context context) {
        String direction = prefs(context).getString("allowed_direction", null);
        // Only the direction is stored, so other Config fields keep their defaults; valueOf throws
        // if the stored name matches no constant.
        return direction == null ? null
                : new Config().setAllowedDirection(Config.AllowedDirection.valueOf(direction));
    }

    public static void saveConfig(Context context, Config config) {
        prefs(context).edit().putString("allowed_direction", config.getAllowedDirection().name()).apply();
    }

    /**
     * The charset of the response's Content-Type, UTF-8 when it names none.
     */
    public static String charsetNameForURLConnection(HttpURLConnection connection) {
        String contentType = connection.getContentType();
        if (contentType != null) {
            // "text/html; Charset=\"ISO-8859-1\"" splits into two parts; the second matches
            // case-insensitively and gives ISO-8859-1.
            for (String param : contentType.split(";")) {
                param = param.trim();
                if (param.toLowerCase().startsWith("charset=")) {
                    return param.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }
}
