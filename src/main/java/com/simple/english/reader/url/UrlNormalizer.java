/*
 * Any URL containing emagazine, in any case, becomes one fixed address; other URLs return
 * unchanged, and a null URL throws.
 */
package com.simple.english.reader.url;

public class UrlNormalizer {
    public static String normalize(String url) {
        if (url.toLowerCase().contains("emagazine")) {
            return "https://emagazine.link";
        }
        return url;
    }
}
