// Stand-in for pdfium's PdfiumCore (com.shockwave.pdfium, a native library): opens, measures, draws and reads PDF pages through pdfbox-android.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class PdfiumCore {
    private final int densityDpi;

    public PdfiumCore(Context context) {
        PDFBoxResourceLoader.init(context);
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /** Opens the PDF the descriptor reads. */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return new PdfDocument(PDDocument.load(in));
        } finally {
            fd.close();
        }
    }

    public void closeDocument(PdfDocument doc) throws IOException {
        doc.document.close();
    }

    /** Opens page index (throws when there is none). */
    public void openPage(PdfDocument doc, int index) {
        doc.document.getPage(index);
    }

    /** Page width in pixels at the screen's density. */
    public int getPageWidth(PdfDocument doc, int index) {
        return (int) (box(doc, index).getWidth() * densityDpi / 72);
    }

    /** Page height in pixels at the screen's density. */
    public int getPageHeight(PdfDocument doc, int index) {
        return (int) (box(doc, index).getHeight() * densityDpi / 72);
    }

    private PDRectangle box(PdfDocument doc, int index) {
        return doc.document.getPage(index).getCropBox();
    }

    /** Draws page index into bitmap, in the width x height rectangle at (startX, startY). */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int index, int startX, int startY, int width, int height) throws IOException {
        Bitmap page = new PDFRenderer(doc.document).renderImage(index, width / box(doc, index).getWidth());
        new Canvas(bitmap).drawBitmap(page, null, new Rect(startX, startY, startX + width, startY + height), null);
    }

    /** The word at (x, y) of page index drawn width x height, or null where there is none. */
    public String getWordAt(PdfDocument doc, int index, float width, float height, float x, float y) {
        PDRectangle box = box(doc, index);
        float px = x * box.getWidth() / width;
        float py = y * box.getHeight() / height;
        String[] word = {null};
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> glyphs) {
                    StringBuilder run = new StringBuilder();
                    boolean hit = false;
                    for (int i = 0; i <= glyphs.size() && word[0] == null; i++) {
                        TextPosition g = i < glyphs.size() ? glyphs.get(i) : null;
                        if (g != null && !g.getUnicode().isEmpty() && Character.isLetterOrDigit(g.getUnicode().charAt(0))) {
                            run.append(g.getUnicode());
                            hit |= px >= g.getXDirAdj() && px <= g.getXDirAdj() + g.getWidthDirAdj()
                                    && py >= g.getYDirAdj() - g.getFontSizeInPt() && py <= g.getYDirAdj() + g.getFontSizeInPt() / 4;
                        } else {
                            if (hit) word[0] = run.toString();
                            run.setLength(0);
                        }
                    }
                }
            };
            stripper.setStartPage(index + 1);
            stripper.setEndPage(index + 1);
            stripper.getText(doc.document);
        } catch (IOException e) {
            return null;
        }
        return word[0];
    }
}
