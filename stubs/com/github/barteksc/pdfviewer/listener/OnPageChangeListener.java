// Stand-in for the PDF viewer's page-change listener (com.github.barteksc.pdfviewer, not served), under the scrambled name its caller uses.
package com.github.barteksc.pdfviewer.l;

public interface d_2 {
    /** Page (from 0) of pageCount is now shown. */
    void a(int page, int pageCount);
}
