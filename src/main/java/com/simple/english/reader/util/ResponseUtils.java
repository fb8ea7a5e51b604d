package com.simple.english.reader.util;

import g.r;

public class ResponseUtils {

    /**
     * Any exception yields "", which callers can't tell apart from empty response text.
     */
    public static String responseToString(r<?> response) {
        String html = "";
        try {
            html = response.c().o();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }
}
