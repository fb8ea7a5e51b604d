/*
 * Makes a cover image for a PDF by rendering its first page and saving it beside the file as
 * <name>_cover.jpg. That is the same name ZipCoverExtractor checks first. The platform PdfRenderer
 * is tried before the Pdfium library, which is used only when the first returns no bitmap.
 * Failures are printed, and the method then returns an empty path instead of throwing.
 */
package com.simple.english.reader.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.gallelio.AppContext;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PdfCoverUtils {

    /**
     * Returns null when the file cannot be opened, has no pages, or rendering throws. The bitmap
     * takes the page's own width and height.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected static Bitmap renderFirstPage(File pdfPath) {
        PdfRenderer renderer = null;
        Bitmap bitmap = null;
        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = ParcelFileDescriptor.open(pdfPath, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fileDescriptor);
            if (renderer.getPageCount() > 0) {
                PdfRenderer.Page page = renderer.openPage(0);
                bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Filling white first gives transparent parts of the page an opaque background
                // once render draws over it.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A constructed renderer takes ownership of the descriptor, and closing it releases
            // both. The descriptor is closed directly only when the renderer was never created.
            if (renderer != null) {
                try {
                    renderer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                app.file.IoUtils.closeQuietly(fileDescriptor);
            }
        }
        return bitmap;
    }


    public static String getOrCreateCover(File pdf) {
        final File coverFile = new File(pdf.getParent(), pdf.getName() + "_cover.jpg");
        // An existing cover is reused unchanged, so rendering happens once per file.
        if (coverFile.exists()) {
            return coverFile.getAbsolutePath();
        }
        Bitmap bitmap = renderFirstPage(pdf);
        if (bitmap == null) {
            // Fallback for when the platform renderer threw or found no pages.
            bitmap = renderPdfPage(pdf);
        }
        BufferedOutputStream outputStream = null;
        try {
            if (bitmap != null) {
                outputStream = new BufferedOutputStream(new FileOutputStream(coverFile));
                bitmap.compress(Bitmap.CompressFormat.PNG, 60, outputStream);
                Log.v("Saved Image - ", "### pdf cover : " + coverFile.getAbsolutePath());
                outputStream.flush();
            }
        } catch (Exception es) {
            es.printStackTrace();
        } finally {
            // The bitmap is recycled whether or not saving succeeded, since only the file on disk
            // matters to callers.
            app.file.IoUtils.closeQuietly(outputStream);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // Empty string when no cover file could be written.
        return coverFile.exists() ? coverFile.getAbsolutePath() : "";
    }

    /**
     * Renders page 0 with Pdfium at its native size into a new ARGB bitmap; returns null if
     * opening the document or reading its size fails.
     */
    private static Bitmap renderPdfPage(File pdfPath) {
        PdfiumCore core_PdfLib = null;
        PdfDocument FileDocument = null;
        Bitmap renderedPage = null;
        try {
            core_PdfLib = new PdfiumCore(AppContext.get());
            FileDocument = core_PdfLib.newDocument(ParcelFileDescriptor.open(pdfPath, ParcelFileDescriptor.MODE_READ_ONLY));
            int pageWidth, pageHeight;
            // we are taking the first page display.
            core_PdfLib.openPage(FileDocument, 0);
            pageWidth = core_PdfLib.getPageWidth(FileDocument, 0);
            pageHeight = core_PdfLib.getPageHeight(FileDocument, 0);
            renderedPage = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
            // This step will render the image in the passed bitmap through the options provided.
            core_PdfLib.renderPageBitmap(FileDocument, renderedPage, 0, 0, 0, pageWidth, pageHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes the document only if one was created; a failure inside newDocument leaves
            // nothing to close.
            if (core_PdfLib != null && FileDocument != null) {
                try {
                    core_PdfLib.closeDocument(FileDocument);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return renderedPage;
    }

}
