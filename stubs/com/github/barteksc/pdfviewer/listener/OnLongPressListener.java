// Stand-in for the PDF viewer's long-press listener (com.github.barteksc.pdfviewer, not served).
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnLongPressListener {
    void onLongPress(MotionEvent e);
}
