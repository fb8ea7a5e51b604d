/*
 * Returns a Retrofit response's error body as text, or an empty string when there is none or
 * reading fails.
 */
package com.simple.english.reader.util;

import retrofit2.Response;

public class ResponseUtils {

    public static String responseToString(Response<?> response) {
        String html = "";
        try {
            html = response.errorBody().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }
}
