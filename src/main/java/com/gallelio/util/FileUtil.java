package com.gallelio.util;

/**
 * File name helpers for books.
 */
public class FileUtil {

    /**
     * The part after the last dot, upper-cased: "a/b.epub" gives "EPUB"; no dot gives "".
     */
    public static String getExtensionUppercase(String path) {
        int dot = path.lastIndexOf('.');
        return dot == -1 ? "" : path.substring(dot + 1).toUpperCase();
    }
}
