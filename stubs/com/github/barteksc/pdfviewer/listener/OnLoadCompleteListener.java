// Stand-in for the PDF viewer's load-complete listener (com.github.barteksc.pdfviewer, not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** The document is open with pageCount pages. */
    void loadComplete(int pageCount);
}
