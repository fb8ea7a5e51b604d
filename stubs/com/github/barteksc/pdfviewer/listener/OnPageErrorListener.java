// Stand-in for the PDF viewer's page-error listener (com.github.barteksc.pdfviewer, not served), under the scrambled name its caller uses.
package com.github.barteksc.pdfviewer.l;

public interface g_2 {
    /** Page could not be opened. */
    void a(int page, Throwable t);
}
