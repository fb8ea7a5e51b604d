// Stand-in for the PDF viewer PDFView (com.github.barteksc.pdfviewer, not served): shows one page at a time fitted to its width (pages are not drawn), pages by fling or jump, scrolls a tall page, reports taps and long presses; pages are read through the pdfium stand-in.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnLongPressListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks pages, scroll and taps without zoom, and loads the file on a background thread before
 * posting the result to the view. The listeners are held in the Configurator, which load() stores.
 */
public class PDFView extends RelativeLayout {
    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;
    private PdfFile pdfFile;
    private Configurator config;
    private int pageCount;
    private int currentPage;
    private float yOffset;
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return config != null && config.onTap != null && config.onTap.onTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (config != null && config.onLongPress != null) config.onLongPress.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (pdfFile == null) return false;
                float hidden = pdfFile.getPageSize(currentPage).getHeight() - getHeight();
                yOffset = Math.max(-Math.max(0, hidden), Math.min(0, yOffset - dy));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                jumpTo(currentPage + (vy < 0 ? 1 : -1));
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Shows page (from 0), if there is one. */
    public void jumpTo(int page) {
        // A page out of range is ignored in this stub, whereas the library's jumpTo clamps it to
        // the first or last page.
        if (page < 0 || page >= pageCount) return;
        currentPage = page;
        yOffset = 0;
        if (config.onPageChange != null) config.onPageChange.onPageChanged(page, pageCount);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public float getZoom() {
        // This stub always reports zoom 1 because it has no pinch zoom, unlike the library, which
        // returns the current zoom.
        return 1f;
    }

    public float getCurrentHiddenXOffset() {
        return 0f;
    }

    public float getCurrentYOffset() {
        return yOffset;
    }

    public PdfFile getPdfFile() {
        return pdfFile;
    }

    public PdfiumCore getPdfiumCore() {
        return pdfiumCore;
    }

    public PdfDocument getPdfDocument() {
        return pdfDocument;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        List<PdfDocument.Bookmark> bookmarks = new ArrayList<>();
        PDDocumentOutline outline = pdfDocument.document.getDocumentCatalog().getDocumentOutline();
        if (outline != null) {
            // Only top-level outline titles are returned here; the library's bookmarks also carry
            // page indexes and nested children.
            for (PDOutlineItem item : outline.children()) bookmarks.add(new PdfDocument.Bookmark(item.getTitle()));
        }
        return bookmarks;
    }

    /** Opens the file off the main thread, then shows its default page. */
    private void load(Configurator config) {
        this.config = config;
        new Thread(() -> {
            try {
                PdfiumCore core = new PdfiumCore(getContext());
                PdfDocument doc = core.newDocument(ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY));
                int count = doc.document.getNumberOfPages();
                int[][] sizes = new int[count][];
                for (int i = 0; i < count; i++) sizes[i] = new int[]{core.getPageWidth(doc, i), core.getPageHeight(doc, i)};
                post(() -> {
                    pdfiumCore = core;
                    pdfDocument = doc;
                    pdfFile = new PdfFile(this, sizes);
                    pageCount = count;
                    currentPage = Math.min(config.defaultPage, count - 1);
                    if (config.onLoad != null) config.onLoad.loadComplete(count);
                });
            } catch (Exception e) {
                post(() -> {
                    // A failure to open the file goes to onPageError in this stub, while the
                    // library reports load failures to its onError listener.
                    if (config.onPageError != null) config.onPageError.onPageError(config.defaultPage, e);
                });
            }
        }).start();
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageErrorListener onPageError;
        private OnTapListener onTap;
        private OnLongPressListener onLongPress;

        Configurator(File file) {
            this.file = file;
        }

        /** The page (from 0) shown first. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            onTap = listener;
            return this;
        }

        public Configurator onLongPress(OnLongPressListener listener) {
            onLongPress = listener;
            return this;
        }

        // Drawing options of the real viewer; this stand-in draws no pages, so they change nothing.
        public Configurator a(boolean option) {
            return this;
        }

        public Configurator b(boolean option) {
            return this;
        }

        public Configurator c(boolean option) {
            return this;
        }

        public Configurator d(boolean option) {
            return this;
        }

        public Configurator e(boolean option) {
            return this;
        }

        public Configurator b(int option) {
            return this;
        }

        public Configurator c(int option) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
