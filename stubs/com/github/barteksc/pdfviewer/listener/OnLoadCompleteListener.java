// Stand-in for the PDF viewer's load-complete listener (com.github.barteksc.pdfviewer, not served), under the scrambled name its caller uses.
package com.github.barteksc.pdfviewer.l;

public interface f_2 {
    /** The document is open with pageCount pages. */
    void a(int pageCount);
}
