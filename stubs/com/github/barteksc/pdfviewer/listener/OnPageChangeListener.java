// Stand-in for the PDF viewer's page-change listener (com.github.barteksc.pdfviewer, not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** Page (from 0) of pageCount is now shown. */
    void onPageChanged(int page, int pageCount);
}
