/*
 * Supplies the storage write permission as a fresh array on each call.
 */
package com.gallelio;

import android.Manifest;

public class Constants {

    public static String[] getWriteExternalStoragePerms() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
