/*
 * Provides two file helpers. The first builds a Uri for a file: a FileProvider content Uri on
 * Android N and later or when compat is set, and a plain file Uri otherwise. The second copies a
 * file byte for byte and reports success as a boolean instead of throwing.
 */
package app.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static Uri getFileUri(Intent intent , Context context, File file, boolean compat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || compat) {
            if (intent != null) {
                // setFlags replaces any flags already on the intent with the read grant alone,
                // which lets the receiving app open the content Uri.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The authority must match a provider declared for this package; if it does not,
            // getUriForFile throws.
            final String authority = context.getPackageName() + ".fileProvider";
            return FileProvider.getUriForFile(context, authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static boolean copyFile(File source, File dest) {
        if (source == null || !source.exists() || dest == null) {
            return false;
        }

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        boolean result = false;

        try {
            // Removes any old destination first; FileOutputStream then creates the file anew.
            if (dest.exists()) {
                dest.delete();
            }
            bis = new BufferedInputStream(new FileInputStream(source));
            bos = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buf = new byte[8192];
            int i;
            // read returns -1 at end of stream, and the loop stops on any value that is not above
            // zero.
            while ((i = bis.read(buf)) > 0) {
                bos.write(buf, 0, i);
            }
            bos.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not the copy failed. After an IOException, result
            // stays false.
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(bos);
        }

        return result;
    }

}
