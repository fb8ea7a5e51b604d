/*
 * Opens a generated four-page PDF in PDFViewActivity and checks seek-bar navigation, that a tap
 * hides the seek bar, that the page shown comes back when the same file is reopened, and that
 * holding a touch on a word opens TranslatePopupWindow with a definition from the bundled
 * dictionary. makePdf writes the file with PDFBox, open starts the activity on its path and waits
 * for the pages to load, and touch sends raw motion events to the view.
 */
package com.simple.english.reader.ui.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallelio.preference.ReaderPreference;
import com.gallelio.ui.translator.TranslatePopupWindow;
import com.github.barteksc.pdfviewer.PDFView;
import com.simple.english.reader.R;
import com.simple.english.reader.ui.pro.VipUpgradeTest;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Four 300 x 400 pt pages, each starting "book on page n" 100 pt from the top. */
    private File makePdf() throws Exception {
        // PDFBox on Android must be given a context before fonts can be used to write pages.
        PDFBoxResourceLoader.init(app);
        // nanoTime in the name gives each call its own file.
        File file = new File(app.getFilesDir(), "words-" + System.nanoTime() + ".pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= 4; i++) {
                // PDRectangle takes width then height in points.
                PDPage page = new PDPage(new PDRectangle(300, 400));
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(PDType1Font.HELVETICA, 24);
                    // PDF y runs up from the bottom, so a baseline at y 300 on a 400 pt page sits
                    // 100 pt below the top.
                    text.newLineAtOffset(30, 300);
                    text.showText("book on page " + i);
                    text.endText();
                }
            }
            doc.save(file);
        }
        return file;
    }

    private PDFViewActivity open(File pdf) throws Exception {
        PDFViewActivity activity = Robolectric.buildActivity(PDFViewActivity.class,
                new Intent(app, PDFViewActivity.class).putExtra("pdf_file_path", pdf.getPath())).setup().get();
        // The document loads asynchronously and the page count stays 0 until it is ready; waitFor
        // also fails the test if it never loads.
        VipUpgradeTest.waitFor(() -> ((PDFView) activity.findViewById(R.id.pdfView)).getPageCount() > 0);
        return activity;
    }

    /**
     * Builds a single-pointer event with the current uptime as both down time and event time, and
     * no meta state.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void opensSeeksReopensAndLooksUpAWord() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Copies the bundled WEBS.mdx into the reader's dictionary directory; the lookup at the
        // end expects its entry for book, which contains printed pages.
        try (InputStream dict = app.getAssets().open("dict/WEBS.mdx")) {
            Files.copy(dict, new File(ReaderPreference.get().getDictDir(), "WEBS.mdx").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File pdf = makePdf();
        PDFViewActivity activity = open(pdf);
        TextView indicator = activity.findViewById(R.id.page_indicator_tv);
        SeekBar seekBar = activity.findViewById(R.id.page_seekbar);
        // The indicator counts from 1 and the progress from 0, so page 1 of 4 is progress 0.
        assertEquals("1 / 4", indicator.getText().toString());
        assertEquals(0, seekBar.getProgress());

        // Progress 2 maps to page 3; onStopTrackingTouch is called by hand, as at the end of a
        // drag.
        seekBar.setProgress(2);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("3 / 4", indicator.getText().toString());
        assertEquals(2, seekBar.getProgress());

        PDFView pdfView = activity.findViewById(R.id.pdfView);
        // A quick tap near the left edge, down and up at one point; a second of looper clock lets
        // delayed tap handling run, and the seek bar ends up hidden.
        touch(pdfView, MotionEvent.ACTION_DOWN, 10, 300);
        touch(pdfView, MotionEvent.ACTION_UP, 10, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, seekBar.getVisibility());

        // Reopening the same file path shows page 3 again, the page last shown.
        activity.finish();
        activity = open(pdf);
        indicator = activity.findViewById(R.id.page_indicator_tv);
        assertEquals("3 / 4", indicator.getText().toString());

        pdfView = activity.findViewById(R.id.pdfView);
        // Scale is view pixels per PDF point, with the page taken as fitted to the view's width.
        // Point (50, 92) lies on book: the text starts at x 30 and at 24 pt Helvetica book is
        // about 52 pt wide, ending near x 82; the baseline is 100 pt from the top and the letters
        // reach up to about 83, so y 92 is inside them.
        float scale = pdfView.getWidth() / 300f;
        // A down event with no up: a second of looper clock while it is held lets it count as a
        // long press, which opens the popup.
        touch(pdfView, MotionEvent.ACTION_DOWN, 50 * scale, 92 * scale);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup instanceof TranslatePopupWindow && popup.isShowing());
        WebView definition = popup.getContentView().findViewById(R.id.explains_tv);
        // The definition loads asynchronously; it is the dictionary's entry for book.
        VipUpgradeTest.waitFor(() -> shadowOf(definition).getLastLoadDataWithBaseURL().data.contains("printed pages"));
    }
}
