/*
 * Renders text as a square QR bitmap with ZXing and can draw a centered image on top of it. The
 * overloads fill in defaults step by step: no overlay, black modules, an overlay scale of 0.2, and
 * then UTF-8, error correction level H and a one-module margin. The full overload paints each set
 * module in the given color and every other pixel white. When an overlay is given, the bitmap then
 * goes through overlayBitmap. Exceptions are logged and turn into a null result.
 */
package com.simple.english.reader.ui.pro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.FloatRange;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import lib.app.util.helper.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {

    /**
     * Returns null for a missing or zero-sized QR bitmap, and returns the QR bitmap unchanged when
     * the overlay is missing or zero-sized.
     */
    private static Bitmap overlayBitmap(Bitmap qrCode, Bitmap overlay, @FloatRange(from = 0, to = 1f) float scale) {
        if (qrCode == null) {
            return null;
        }
        if (overlay == null) {
            return qrCode;
        }
        int qrCodeWidth = qrCode.getWidth();
        int qrCodeHeight = qrCode.getHeight();
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();
        if (qrCodeWidth == 0 || qrCodeHeight == 0) {
            return null;
        }
        if (overlayWidth == 0 || overlayHeight == 0) {
            return qrCode;
        }
        // Sizes the overlay to a fraction of the QR width given by scale. For example, a 500 px QR
        // code, a 200 px overlay and scale 0.2 give 0.5, so the overlay is drawn 100 px wide; its
        // height uses the same factor, which keeps the aspect ratio.
        float overlayScale = scale * qrCodeWidth / overlayWidth;
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCode, 0, 0, null);
            // Scaling about the center and then drawing at the centered offset keeps the scaled
            // overlay centered: its left edge lands at W/2 - s*w/2.
            canvas.scale(overlayScale, overlayScale, qrCodeWidth / 2, qrCodeHeight / 2);
            canvas.drawBitmap(overlay, (qrCodeWidth - overlayWidth) / 2, (qrCodeHeight - overlayHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception exception) {
            LogUtils.log(exception.getMessage());
            // A failed draw returns null rather than a partly drawn bitmap.
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap createQrCode(String url, int size) {
        return createQrCode(url, size, null);
    }

    public static Bitmap createQrCode(String url, int size, Bitmap overlay) {
        return createQrCode(url, size, overlay, Color.BLACK);
    }

    public static Bitmap createQrCode(String url, int size, Bitmap overlay, @FloatRange(from = 0, to = 1f) float scale, int color) {
        Map<EncodeHintType, Object> hintMap = new HashMap<>();
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // H is ZXing's highest correction level and recovers roughly 30% of damaged codewords.
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hintMap.put(EncodeHintType.MARGIN, 1);
        return createQrCode(url, size, overlay, scale, hintMap, color);
    }

    public static Bitmap createQrCode(String url,
                                      int size,
                                      Bitmap overlay,
                                      @FloatRange(from = 0, to = 1f) float scale,
                                      Map<EncodeHintType, ?> hintMap, int color) {
        try {
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hintMap);

            // Pixels are stored row by row at index y*size + x; with size 300, pixel (10, 2) is
            // entry 610, and setPixels uses the same stride.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = color;
                    } else {
                        pixels[y * size + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (overlay != null) {
                return overlayBitmap(bitmap, overlay, scale);
            }
            return bitmap;
        } catch (Exception exception) {
            LogUtils.log(exception.getMessage());
        }
        return null;
    }

    public static Bitmap createQrCode(String url, int size, Bitmap overlay, int color) {
        return createQrCode(url, size, overlay, 0.2f, color);
    }
}
