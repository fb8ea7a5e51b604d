// Stand-in for the PDF viewer's page-error listener (com.github.barteksc.pdfviewer, not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    /** Page could not be opened. */
    void onPageError(int page, Throwable t);
}
