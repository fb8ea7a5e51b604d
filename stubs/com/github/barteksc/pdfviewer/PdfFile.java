// Stand-in for the PDF viewer's PdfFile (com.github.barteksc.pdfviewer, not served): the pages' sizes as the viewer lays them out.
package com.github.barteksc.pdfviewer;

import com.shockwave.pdfium.util.SizeF;

public class PdfFile {
    private final PDFView view;
    private final int[][] pixelSizes;

    PdfFile(PDFView view, int[][] pixelSizes) {
        this.view = view;
        this.pixelSizes = pixelSizes;
    }

    /** Size of page as shown: the view's width, the page's own proportions. */
    public SizeF getPageSize(int page) {
        float width = view.getWidth();
        return new SizeF(width, width * pixelSizes[page][1] / pixelSizes[page][0]);
    }
}
