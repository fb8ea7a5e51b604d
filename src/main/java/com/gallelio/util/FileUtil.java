package com.gallelio.util;

public class FileUtil {

    /**
     * "a/Book.epub" gives "EPUB"; a name without a dot gives "".
     */
    public static String getExtensionUppercase(String path) {
        int dot = path.lastIndexOf('.');
        return dot == -1 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toUpperCase();
    }
}
