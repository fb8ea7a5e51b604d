/*
 * Saves a bitmap as a JPEG at quality 90 into the device's DCIM area so it appears in the gallery.
 * On Android Q and later it inserts a MediaStore row under the relative path DCIM/ and writes
 * through the content resolver. On older versions it writes a file directly under external storage
 * and then asks the media scanner to index it. Either way, success comes back as a boolean and
 * exceptions become false.
 */
package com.simple.english.reader.image;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.common.util.MediaScanner;
import app.file.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageSaver {

    /**
     * The name is used unchanged, both as the file name and as the MediaStore display name.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String imageName) {
        String brand = Build.BRAND;
        String filePath = "";
        // This brand check is case-sensitive, while the Huawei check ignores case. Both brands get
        // DCIM/Camera, for example DCIM/Camera/a.jpg, and other brands get DCIM/a.jpg.
        if (brand.equals("xiaomi")) { // 小米手机
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + imageName;
        } else if (brand.equalsIgnoreCase("Huawei")) { //华为手机
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + imageName;
        } else {// 其他品牌
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + imageName;
        }

        // From Q onward the brand-based path computed above is not used, because the MediaStore
        // decides the location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveBitmapToMediaStore(context, bitmap, imageName);
        }

        Log.v("saveBitmap brand", "" + brand);
        File imageFile = new File(filePath);
        // 已有同名文件时先删除
        if (imageFile.exists()) {
            imageFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                fos.flush();
                // The scan runs only after a successful compress. A failed compress returns false
                // before the broadcast below is sent.
                MediaScanner.scanFile(context, filePath);
            } else {
                return false;
            }
        } catch (Throwable e) {
            Log.e("FileNotFoundException", "FileNotFoundException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(fos);
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
        context.sendBroadcast(intent);

        return true;
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private static boolean saveBitmapToMediaStore(Context context, Bitmap bitmap, String imageName) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            String keyPath = "";
            String valuePath = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                keyPath = MediaStore.Images.Media.RELATIVE_PATH;
                valuePath = "DCIM/";
            } else {
                keyPath = MediaStore.Images.Media.DATA;
                valuePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            }
            values.put(keyPath, valuePath);

            Long now = System.currentTimeMillis();
            values.put(MediaStore.MediaColumns.DATE_TAKEN, now);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");

            // insert returns null when the provider does not create the row. In that case nothing
            // is written and false is returned.
            Uri insertUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            boolean saved = false;
            if (insertUri != null) {
                OutputStream os = context.getContentResolver().openOutputStream(insertUri);
                if (os != null) {
                    // saved holds compress's result, so a stream that opens but fails to encode
                    // still gives false.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                    os.flush();
                    os.close();
                }
            }
            return saved;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
