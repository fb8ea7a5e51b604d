// Stand-in for pdfium's PdfDocument (com.shockwave.pdfium, native): an open PDF, held as a pdfbox-android PDDocument.
package com.shockwave.pdfium;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    public final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }

    /** An entry of the document's outline. */
    public static class Bookmark {
        public final String title;

        public Bookmark(String title) {
            this.title = title;
        }
    }
}
