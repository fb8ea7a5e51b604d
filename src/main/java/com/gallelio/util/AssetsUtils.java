/*
 * Copies one bundled asset into a file, replacing any existing file, and reports success as a
 * boolean.
 */
package com.gallelio.util;

import android.util.Log;

import app.file.IoUtils;

import com.gallelio.AppContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class AssetsUtils {
    public static boolean copyAssets(String assetName, File destFile) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        boolean success = false;
        try {
            if (destFile.exists()) {
                destFile.delete();
            }

            in = new BufferedInputStream(AppContext.get().getAssets().open(assetName));
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            // Streams the data in 8 KiB chunks so that a large asset is never held in memory
            // whole.
            byte[] buffer = new byte[8 * 1024];
            int len;

            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
            // Set only after every chunk is written and flushed; any exception skips this line and
            // leaves the result false.
            success = true;

            Log.e("", "### copied " + assetName + " to " + destFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so neither stream stays open after an
            // error.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        return success;
    }
}
